/*
 * Handles a tap on a row's cancel control by asking for confirmation in a non-cancelable yes/no
 * dialog. Yes passes the parsed order id to ConfirmCancelOrderListener, and no goes to
 * KeepOrderClickListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import telsanix.activity.ListOrderActivity;
import telsanix.all.R;

final class CancelOrderClickListener implements View.OnClickListener
{
	final OrderListAdapter adapter;
	private final int position;

	CancelOrderClickListener(final OrderListAdapter adapterparam, final int positionparam)
	{
		adapter = adapterparam;
		position = positionparam;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			final String title = adapter.activity.getResources().getString(R.string.dialog_cancel_order);
			final String textMessage = adapter.activity.getResources().getString(R.string.mes_cancel_order);
			// The flag is raised before the id is parsed and the dialog is built, so it is already
			// true if either step throws.
			adapter.activity.app.cancelPending = true;
			AppClient client = adapter.activity.app.client;
			ListOrderActivity context = ListOrderActivity.instance;
			// The row's "id" value must be a decimal integer string; a non-numeric or missing id
			// throws, the error is printed, and no dialog appears.
			int orderId = Integer.parseInt((String) ((java.util.Map) adapter.getItem(position)).get("id"));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String yes = client.app.lunchActivity.getResources().getString(R.string.yes);
			String no = client.app.lunchActivity.getResources().getString(R.string.not);
			builder.setTitle(title).setMessage(textMessage).setCancelable(false)
					.setPositiveButton(yes, new ConfirmCancelOrderListener(client, orderId));
			builder.setNegativeButton(no, new KeepOrderClickListener(client));
			builder.setInverseBackgroundForced(true);
			builder.create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
