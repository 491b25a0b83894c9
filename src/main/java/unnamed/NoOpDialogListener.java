package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

/**
 * This is a listener that does nothing
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Dialog button that only closes; the activity field is never read.
	 */
	final MainActivity activity;

	public NoOpDialogListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
