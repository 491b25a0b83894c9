/*
 * Runnable that recentres the order-info map on a looked-up coordinate. It passes that screen's
 * mapView and defaultZoom to AppClient.centerMap together with fromUser and precision.
 */
package unnamed;

import telsanix.activity.MapInfoOrderActivityOSM;

final class MapInfoLocationUpdate implements java.lang.Runnable {
	MapInfoLocationUpdate(LocationLookupThread lookup, double latitude,
			double longitude, boolean fromUser, double precision) {
		owner = lookup;
		this.latitude = latitude;
		this.longitude = longitude;
		this.fromUser = fromUser;
		this.precision = precision;
	}

	public final void run() {
		try {
			// The static instance is read when the runnable runs, not when it was posted. If the
			// instance is null then, the exception goes to the catch below.
			MapInfoOrderActivityOSM mapinfoorderactivityosm = MapInfoOrderActivityOSM.instance;
			AppClient.centerMap(latitude, longitude, fromUser, precision,
					mapinfoorderactivityosm.mapView,
					mapinfoorderactivityosm.defaultZoom);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final LocationLookupThread owner;
	private final double latitude;
	private final double longitude;
	private final boolean fromUser;
	private final double precision;
}
