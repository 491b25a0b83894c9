/*
 * Dialog click handler whose onClick takes no action, so pressing it leaves the current order
 * untouched.
 */
package unnamed;

import android.content.DialogInterface;

public final class KeepOrderClickListener implements
		android.content.DialogInterface.OnClickListener {
	public KeepOrderClickListener(AppClient appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final AppClient owner;

}
