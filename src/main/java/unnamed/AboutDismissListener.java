package unnamed;

import android.content.DialogInterface;

/**
 * A dialog button that does nothing beyond the dialog's own dismissal.
 */
final class AboutDismissListener implements
		android.content.DialogInterface.OnClickListener {
	AboutDismissListener(AppActions appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final AppActions owner;
}
