/*
 * Runnable that makes the location-change screen load its points whenever it is executed.
 */
package unnamed;

import telsanix.activity.MapMyLocationChangeActivity;

public final class MyLocationRunnable implements Runnable {
	public MyLocationRunnable(MapMyLocationChangeActivity activity) {
		this.activity = activity;
	};

	final MapMyLocationChangeActivity activity;

	@Override
	public final void run() {
		activity.loadPoints();
	}
}
