/*
 * Runnable that makes the Google map location screen load its points; the caller who posts it
 * decides the thread.
 */
package unnamed;

import telsanix.activity.MapMyLocationChangeActivityGoogle;

public final class MyLocationGoogleRunnable implements Runnable {

	public MyLocationGoogleRunnable(MapMyLocationChangeActivityGoogle activity) {
		this.activity = activity;
	};

	final MapMyLocationChangeActivityGoogle activity;

	@Override
	public final void run() {
		activity.loadPoints();
	}

}
