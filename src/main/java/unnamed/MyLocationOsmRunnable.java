/*
 * Runnable that tells the OSM location screen to load its markers each time it is executed.
 */
package unnamed;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmRunnable implements Runnable {
	public MyLocationOsmRunnable(MapMyLocationChangeActivityOSM activity) {
		this.activity = activity;
	}

	final MapMyLocationChangeActivityOSM activity;

	@Override
	public final void run() {
		activity.loadMarkers();
	}
}
