/*
 * Dismisses the dialog when Back is pressed and reports that key as consumed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.MainActivity;

public final class DismissDialogKeyListener implements DialogInterface.OnKeyListener
{
	final MainActivity activity;

	public DismissDialogKeyListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int code, KeyEvent event)
	{
		boolean handled = false;
		if (code == KeyEvent.KEYCODE_BACK)
		{
			dialog.dismiss();
			handled = true;
		}
		// Any other key returns false, so the dialog handles it as usual.
		return handled;
	}
}
