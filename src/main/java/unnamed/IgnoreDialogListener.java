package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

/**
 * This is a listener that does nothing
 */
public final class IgnoreDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Dialog button that does nothing; the activity field is never read.
	 */
	final MainActivity activity;
	
	public IgnoreDialogListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
