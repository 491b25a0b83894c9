/*
 * Dialog key listener that treats Back as cancel: it resets the surcharge, dismisses the dialog
 * and reports the key as consumed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.MainActivity;

public final class DismissAfterPickKeyListener implements DialogInterface.OnKeyListener
{
	final MainActivity activity;

	public DismissAfterPickKeyListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int code, KeyEvent event)
	{
		boolean handled = false;
		if (code == KeyEvent.KEYCODE_BACK)
		{
			MainActivity.resetNakrutka(activity);
			dialog.dismiss();
			handled = true;
		}
		// Returning false for any other key leaves that key to the dialog's normal handling.
		return handled;
	}
}
