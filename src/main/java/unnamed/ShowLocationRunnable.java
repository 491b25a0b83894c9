/*
 * Runnable that asks the client to find the location for the given activity when the runnable
 * runs.
 */
package unnamed;

import android.app.Activity;

final class ShowLocationRunnable implements java.lang.Runnable {
	ShowLocationRunnable(AppClient appActions, Activity activity1) {
		owner = appActions;
		activity = activity1;
	}

	public final void run() {
		owner.app.client.findLocation(activity);
	}

	final AppClient owner;
	private final Activity activity;
}
