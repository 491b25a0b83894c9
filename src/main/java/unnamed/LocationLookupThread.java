/*
 * Sends the location parameters, then picks one target for the result in a fixed priority order.
 * The my-location map comes first, then the order-info map, then the main screen. Each target gets
 * its own runnable posted to a UI handler. The map screens receive every fix, but the main screen
 * receives only fixes with precision under 200.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

import telsanix.activity.MainActivity;
import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.activity.MapMyLocationChangeActivityOSM;

/**
 * Background thread that posts cell and Wi-Fi data to the Yandex geolocation service, then routes the
 * position to whichever screen is showing.
 */
final class LocationLookupThread extends Thread {
	/**
	 * params is sent as the request body as given. fromUser travels with the result so that the
	 * map runnables can tell a user-requested lookup apart.
	 */
	LocationLookupThread(AppClient appActions, ArrayList params,
			boolean fromUser) {
		super();
		owner = appActions;
		locationParams = params;
		this.fromUser = fromUser;
	}

	public final void run() {
		try {
			String reply = AppClient.postRequest(
					"http://api.lbs.yandex.net/geolocation", locationParams);
			// Replies that are null or do not start with "{" are dropped silently, and no screen
			// is updated.
			if (reply != null && reply.startsWith("{")) {
				JSONObject position = (new JSONObject(reply))
						.getJSONObject("position");
				double latitude = position.getDouble("latitude");
				double longitude = position.getDouble("longitude");
				double precision = position.getDouble("precision");
				// Only the first live screen in this chain gets the result. If the my-location map
				// is open and not finishing, the other screens are skipped.
				if (MapMyLocationChangeActivityOSM.currentActivity != null
						&& !MapMyLocationChangeActivityOSM.currentActivity
								.isFinishing())
					owner.app.lunchActivity.handler
							.post(new MapMyLocationUpdate(this, latitude, longitude, fromUser,
									precision));
				else if (MapInfoOrderActivityOSM.instance != null
						&& !MapInfoOrderActivityOSM.instance
								.isFinishing())
					owner.app.lunchActivity.handler
							.post(new MapInfoLocationUpdate(this, latitude, longitude,
									fromUser, precision));
				else if (MainActivity.instance != null
						&& precision < 200D)
					owner.app.mainActivity.handler
							.post(new LocationFixRunnable(this, latitude, longitude, precision));
			}
		} catch (Exception exception) {
			// A reply without position, latitude, longitude or precision throws here, so nothing
			// is posted for it.
			exception.printStackTrace();
		}
	}

	final AppClient owner;
	private final ArrayList locationParams;
	private final boolean fromUser;
}
