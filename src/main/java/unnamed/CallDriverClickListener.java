/*
 * Places a direct phone call to the driver number that OrderListAdapter captured when it bound the
 * row.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallDriverClickListener implements View.OnClickListener
{
	final OrderListAdapter adapter;
	private final String phone;

	CallDriverClickListener(final OrderListAdapter adapterparam, final String phoneparam)
	{
		adapter = adapterparam;
		phone = phoneparam;
	}

	@Override
	public final void onClick(View v)
	{
		// An empty number does nothing; the adapter creates this listener only for a non-blank
		// phone, so it never passes null.
		if (!phone.equals(""))
		{
			Intent callprof = new Intent(Intent.ACTION_CALL);
			callprof.setData(Uri.parse("tel:" + phone));
			adapter.activity.startActivity(callprof);
		}
	}
}
