/*
 * Runnable that shows a pin on the OSM location screen at the point fixed when it was built, so
 * the pin does not follow later changes.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmDrawPointRunnable implements Runnable {
	public MyLocationOsmDrawPointRunnable(
			MapMyLocationChangeActivityOSM activity, GeoPoint point) {
		this.activity = activity;
		this.point = point;
	};

	private final GeoPoint point;
	final MapMyLocationChangeActivityOSM activity;

	@Override
	public final void run() {
		activity.showPointPin(point);
	}
}
