package unnamed;

import android.content.DialogInterface;

import telsanix.activity.ListOrderActivity;

/**
 * This is a listener that does nothing
 */
public final class ListOrderNoOpDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Kept only to match the other listeners' constructor shape; onClick never reads it.
	 */
	final ListOrderActivity activity;

	public ListOrderNoOpDialogListener(ListOrderActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
