/*
 * Runnable that turns a looked-up coordinate into a Location and hands it to the main activity's
 * handleLocation. It is posted to the main activity's handler by LocationLookupThread.
 */
package unnamed;

import android.location.Location;

final class LocationFixRunnable implements java.lang.Runnable {
	LocationFixRunnable(LocationLookupThread lookup, double latitude,
			double longitude, double precision) {
		owner = lookup;
		this.latitude = latitude;
		this.longitude = longitude;
		this.precision = precision;
	}

	public final void run() {
		try {
			// Only latitude and longitude are set on the Location. The precision value never
			// reaches handleLocation and is only printed below.
			Location location = new Location("my");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			owner.owner.app.mainActivity.handleLocation(location);
			System.out.println((new StringBuilder("######## ")).append(
					String.valueOf(precision)).toString());
		} catch (Exception exception) {
			// Any failure inside handleLocation is printed, so the posted runnable never throws
			// into the handler.
			exception.printStackTrace();
		}
	}

	final LocationLookupThread owner;
	private final double latitude;
	private final double longitude;
	private final double precision;
}
