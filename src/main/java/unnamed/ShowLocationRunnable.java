package unnamed;

import android.app.Activity;

/**
 * Runnable that asks the helper to find the location for the given activity.
 */
final class ShowLocationRunnable implements java.lang.Runnable {
	ShowLocationRunnable(AppActions appActions, Activity activity1) {
		owner = appActions;
		activity = activity1;
	}

	public final void run() {
		owner.app.helper.findLocation(activity);
	}

	final AppActions owner;
	private final Activity activity;
}
