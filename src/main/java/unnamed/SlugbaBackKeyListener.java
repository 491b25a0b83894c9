/*
 * Dialog key listener for SlugbaActivity: the Back key cancels the dialog and returns true to
 * consume it, and every other key returns false so normal handling continues.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.SlugbaActivity;

public final class SlugbaBackKeyListener implements DialogInterface.OnKeyListener {
	
	final SlugbaActivity activity;
	public SlugbaBackKeyListener(SlugbaActivity activity) {
		this.activity = activity;
	}


	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 dialog.cancel();
			result= true;
		}
		return result;
	}
}
