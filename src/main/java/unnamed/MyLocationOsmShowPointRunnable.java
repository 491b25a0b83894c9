/*
 * Runnable that passes a point, fixed at construction, to the OSM location screen's
 * onPointSelected, letting the selection be queued and handled later.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmShowPointRunnable implements Runnable {

	public MyLocationOsmShowPointRunnable(
			MapMyLocationChangeActivityOSM activity, GeoPoint point) {
		this.point = point;
		this.activity = activity;
	};

	private final GeoPoint point;
	final MapMyLocationChangeActivityOSM activity;

	@Override
	public final void run() {
		activity.onPointSelected(point);
	}
}
