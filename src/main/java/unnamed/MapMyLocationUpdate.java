/*
 * Runnable that recentres the my-location map on a looked-up coordinate. For a user-requested
 * lookup it also selects that coordinate as a point. It is posted by LocationLookupThread when
 * that screen is live.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;

import telsanix.activity.MapMyLocationChangeActivityOSM;

final class MapMyLocationUpdate implements java.lang.Runnable {
	MapMyLocationUpdate(LocationLookupThread lookup, double latitude,
			double longitude, boolean fromUser, double precision) {
		owner = lookup;
		this.latitude = latitude;
		this.longitude = longitude;
		this.fromUser = fromUser;
		this.precision = precision;
	}

	public final void run() {
		try {
			// The static currentActivity is read at run time. If the screen closed after posting
			// and the field is null, the exception is caught and printed.
			MapMyLocationChangeActivityOSM mapmylocationchangeactivityosm = MapMyLocationChangeActivityOSM.currentActivity;
			AppClient.centerMap(latitude, longitude, fromUser, precision,
					mapmylocationchangeactivityosm.mapView,
					mapmylocationchangeactivityosm.defaultZoom);
			// Only lookups started by the user move the selected point. Automatic lookups just
			// recentre the map.
			if (fromUser)
				MapMyLocationChangeActivityOSM.currentActivity
						.onPointSelected(new GeoPoint(latitude, longitude));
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
