/*
 * Dialog button handler that exits the app through app.exitApp, passing the static
 * MainActivity.instance rather than the stored activity reference.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

public final class SendToServerClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	public SendToServerClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.app.exitApp(MainActivity.instance);
	}
}
