package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

import telsanix.activity.MainActivity;
import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.activity.MapMyLocationChangeActivityOSM;

/**
 * Background thread that posts the addresses to the Yandex geolocation service. It then routes the
 * position to whichever screen is showing.
 */
final class LocationLookupThread extends Thread {
	LocationLookupThread(AppClient appActions, ArrayList arraylist,
			boolean flag) {
		super();
		owner = appActions;
		addresses = arraylist;
		fromUser = flag;
	}

	public final void run() {
		try {
			AppClient appactions = owner;
			String s = AppClient.postRequest(
					"http://api.lbs.yandex.net/geolocation", addresses);
			// Only a reply that looks like a JSON object is parsed. A null or other reply is
			// ignored silently.
			if (s != null && s.startsWith("{")) {
				JSONObject jsonobject = (new JSONObject(s))
						.getJSONObject("position");
				double d = jsonobject.getDouble("latitude");
				double d1 = jsonobject.getDouble("longitude");
				double d2 = jsonobject.getDouble("precision");
				// Priority order is the location-change map, then the order info map, then the
				// main screen. Only the first live target gets the update.
				if (MapMyLocationChangeActivityOSM.currentActivity != null
						&& !MapMyLocationChangeActivityOSM.currentActivity
								.isFinishing())
					owner.app.lunchActivity.handler
							.post(new MapMyLocationUpdate(this, d, d1, fromUser,
									d2));
				else if (MapInfoOrderActivityOSM.instance != null
						&& !MapInfoOrderActivityOSM.instance
								.isFinishing())
					owner.app.lunchActivity.handler
							.post(new MapInfoLocationUpdate(this, d, d1,
									fromUser, d2));
				else if (MainActivity.instance != null
						&& d2 < 200D)
					owner.app.mainActivity.handler
							.post(new LocationFixRunnable(this, d, d1, d2));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;
	private final ArrayList addresses;
	private final boolean fromUser;
}
