/*
 * Dialog click handler whose onClick takes no action, so a click changes no app state.
 */
package unnamed;

import android.content.DialogInterface;

final class AboutDismissListener implements
		android.content.DialogInterface.OnClickListener {
	AboutDismissListener(AppClient appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final AppClient owner;
}
