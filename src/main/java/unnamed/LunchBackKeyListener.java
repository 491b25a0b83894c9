/*
 * Dialog key listener for lunchActivity: the Back key cancels the dialog and returns true to
 * consume it, and every other key returns false so normal handling continues.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.lunchActivity;

public final class LunchBackKeyListener implements DialogInterface.OnKeyListener {
	
	final lunchActivity activity;
	public LunchBackKeyListener(lunchActivity activity) {
		this.activity = activity;
	}


	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
			result = true;
		}
		return result;
	}
}
