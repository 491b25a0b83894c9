/*
 * Dialog button handler with an empty body, so pressing the button runs none of its own code.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	public CancelDialogListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
