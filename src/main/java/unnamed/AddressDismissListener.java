/*
 * Dialog click handler whose onClick takes no action, so pressing its button changes no app state.
 */
package unnamed;

import android.content.DialogInterface;

final class AddressDismissListener implements
		android.content.DialogInterface.OnClickListener {
	AddressDismissListener(AppClient appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final AppClient owner;
}
