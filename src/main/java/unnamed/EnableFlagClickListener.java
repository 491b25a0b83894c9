/*
 * Dialog button handler that sets the app's cancelPending flag and then calls sendOrder(true); the
 * flag is always set before sending begins.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

public final class EnableFlagClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	public EnableFlagClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.app.cancelPending = true;
		activity.sendOrder(true);
	}
}
