/*
 * Dialog click handler that calls the app's exitApp with the activity given at construction, so
 * that activity is the one exitApp receives.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitAppClickListener implements
		android.content.DialogInterface.OnClickListener {
	ExitAppClickListener(AppClient appActions, Activity activity1) {
		owner = appActions;
		activity = activity1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.app.exitApp(activity);
	}

	final AppClient owner;
	private final Activity activity;
}
