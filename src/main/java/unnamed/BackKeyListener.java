/*
 * Key handler for a dialog shown over the launch activity. Back exits the app and closes the
 * dialog, and all other keys go to the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.lunchActivity;

public final class BackKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	public BackKeyListener(lunchActivity lunchactivity) {
		activity = lunchactivity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Returning true consumes Back. Returning false for any other key lets the dialog handle
		// it as usual.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitApp is given the static lunchActivity.instance, not the activity stored in this
			// listener.
			lunchActivity.getApp(activity).exitApp(lunchActivity.instance);
			lunchActivity.getDialog(activity).dismiss();
			flag = true;
		}
		return flag;
	}

	final lunchActivity activity;

}
