/*
 * On Back, resets the surcharge through MainActivity.resetNakrutka, dismisses the dialog and
 * consumes the key; other keys return false and pass on.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.MainActivity;

public final class DismissKeyListener implements DialogInterface.OnKeyListener
{
	final MainActivity activity;

	public DismissKeyListener(MainActivity activityparam)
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
		return handled;
	}
}
