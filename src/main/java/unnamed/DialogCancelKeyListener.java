/*
 * Key handler that cancels its dialog when Back is pressed and leaves every other key to default
 * handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCancelKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	DialogCancelKeyListener(AppClient appActions) {
		owner = appActions;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// cancel() is used rather than dismiss(), so any cancel listener on the dialog also
			// runs.
			dialog.cancel();
			flag = true;
		}
		return flag;
	}

	final AppClient owner;

}
