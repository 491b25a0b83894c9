/*
 * Tap handler for a row's dispatcher area. It reads the saved dispatcher phone and starts a direct
 * call, or shows an error dialog when no number is set.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import telsanix.all.R;

final class CallDispatchClickListener implements View.OnClickListener
{
	final OrderListAdapter adapter;

	CallDispatchClickListener(final OrderListAdapter adapterparam)
	{
		adapter = adapterparam;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			String telDisp = adapter.activity.app.lunchActivity.readPrefString("phone_disp");
			// An empty stored value means the number is not configured, so the call intent is
			// built only for a non-empty value.
			if (telDisp.length() != 0)
			{
				Intent callDisp = new Intent(Intent.ACTION_CALL);
				callDisp.setData(Uri.parse("tel:" + telDisp));
				adapter.activity.startActivity(callDisp);
			}
			else
			{
				String error = adapter.activity.getResources().getString(R.string.error);
				String number_not_set = adapter.activity.getResources().getString(R.string.mes_phone_disp_not_set);
				adapter.activity.showConfirmDialog(error, number_not_set);
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the preference or starting the call is printed, and the
			// tap has no further effect.
			e.printStackTrace();
		}
	}
}
