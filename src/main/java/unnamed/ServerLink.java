package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

import telsanix.activity.PreferenceActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.myApp;

/**
 * The tab screen's link to the dispatch server. On creation (on its own thread) it checks the app
 * version, opens the service picker when no service is chosen and loads the service's settings
 * into the preferences; poll() then refreshes the current orders every 10 s.
 */
public final class ServerLink {

	public final myApp app;
	public final lunchActivity activity;
	public final Context context;
	private boolean errorShown, offlineShown;

	public ServerLink(myApp app, final boolean afterFirmChange) {
		this.app = app;
		this.activity = app.lunchActivity;
		this.context = app;
		// connect makes network calls, so it runs on its own thread and hands all UI work to
		// activity.handler.
		new Thread() {
			public void run() {
				// After a firm change the version check is skipped.
				connect(!afterFirmChange);
			}
		}.start();
	}

	private void connect(boolean checkVersion) {
		app.isLoading = true;
		if (checkVersion) {
			try {
				if (newer(app.client.httpGet(app.client.url("getVersion")), app.getVersionName()))
					activity.handler.post(new UpdateDialogTask(this));
			} catch (Exception e) {
				// A failed version request, or a part that is not a number, shows a toast instead
				// of the update dialog.
				activity.handler.post(new ShowVersionToastTask(this));
			}
		}
		// With no service chosen the picker opens; settings are only loaded once a service is
		// named.
		if (activity.readPrefString("slugbaname").equals(""))
			activity.handler.post(new OpenSlugbaRunnable(this));
		else
			loadSettings();
		app.isLoading = false;
	}

	/** True when version latest (digits and dots) is above current. */
	private static boolean newer(String latest, String current) {
		// "1.10" against "1.9" is newer because parts compare as numbers (10 > 9). "1.2.1" against
		// "1.2" is newer because a missing current part counts as 0. A non-numeric part throws.
		String[] latestParts = latest.trim().split("\\."), currentParts = current.split("\\.");
		for (int i = 0; i < latestParts.length; i++) {
			int latestPart = Integer.parseInt(latestParts[i]), currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
			if (latestPart != currentPart)
				return latestPart > currentPart;
		}
		// Equal versions, or a latest that is a prefix of current (for example "1.2" against
		// "1.2.1"), count as not newer.
		return false;
	}

	/** getSettings.php: every key into the preferences, plus the session and service fields. */
	private void loadSettings() {
		String reply = app.client.httpGet(app.client.url("getSettings") + app.client.auth() + "&slugba="
				+ AppClient.enc(activity.readPrefString("slugbaname")));
		// "connectionerror" is the reply that marks a failed request, so nothing is parsed.
		if (reply.equals("connectionerror")) {
			activity.handler.post(new ReportRunnable(this));
			return;
		}
		try {
			JSONObject json = new JSONObject(reply);
			String phoneDisp = activity.readPrefString("phone_disp");
			// An exception partway through leaves the earlier keys already written.
			for (Iterator keys = json.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				activity.writePrefString(key, json.getString(key));
			}
			// Each opt call defaults to the current value, so a missing key keeps what the app
			// had.
			app.balance = json.optDouble("bonusTotal", app.balance);
			app.bonusStep = json.optDouble("bonusStep", app.bonusStep);
			app.sessionKey = json.optString("sessionData", app.sessionKey);
			app.appKey = json.optString("slugbaKey", app.appKey);
			app.dbPort = json.optString("dbPort", app.dbPort);
			app.dbName = json.optString("dbName", app.dbName);
			app.remoteAddr = json.optString("remoteAddr", app.remoteAddr);
			app.region = json.optString("region", app.region);
			app.regionName = activity.readPrefString("regionname");
			// the firm id (getFirm [7]) names the service in the install referrer, sent once logged in without a referral
			activity.writePrefString("firmid", json.getString("getFirm").split(",")[7]);
			if (activity.readPrefString("phoneRef").equals("") && activity.readPrefString("pozRef").equals("")
					&& activity.readPrefString("pcode").equals(""))
				activity.handler.post(activity::processReferral);
			// The open preference screen is only reloaded when phone_disp really changed.
			if (!phoneDisp.equals(activity.readPrefString("phone_disp")) && PreferenceActivity.instance != null)
				activity.handler.post(new PreferenceReloadTask(this));
		} catch (Exception e) {
			// "AuthError": no phone and password yet
			e.printStackTrace();
		}
	}

	/** Current orders (getOrders.php) into app.orders and the orders badge; settings once logged in. */
	public void poll() {
		if (!app.client.isOnline()) {
			// The offline notice shows once per offline spell. The flag is reset at the first poll
			// that finds the device online.
			if (!offlineShown)
				activity.handler.post(new ShowInternetSwitchRunnable(this));
			offlineShown = true;
			return;
		}
		offlineShown = false;
		String reply = app.client.httpGet(app.client.url("getOrders") + app.client.auth());
		if (reply.equals("connectionerror")) {
			// The connection error notice likewise shows once until a request succeeds again.
			if (!errorShown)
				activity.handler.post(new NotifyRunnable(this));
			errorShown = true;
			return;
		}
		errorShown = false;
		if (!reply.equals("AuthError")) {
			// "".split("#") would give one empty part, so an empty reply passes no parts at all.
			app.client.processExtraParts(reply.equals("") ? new String[0] : reply.split("#"));
			activity.handler.post(new ShowCountRunnable(this));
			// the settings need the phone and password, which may have come after the start
			if (app.sessionKey.equals(""))
				loadSettings();
		}
	}

	/** After a Wi-Fi scan or a service pick: locate the device from the UI thread. */
	public void sync() {
		app.mainActivity.handler.post(new ShowLocationRunnable(app.client, app.mainActivity));
	}

	/** The distinct countries (column 12) of the firm list, sorted. */
	public ArrayList loadCountries(SlugbaActivity activity) {
		ArrayList countries = new ArrayList();
		// Firms are loaded on first use. If they are still null afterwards, the exception below is
		// caught and an empty list is returned.
		if (app.firms == null)
			app.client.loadFirms(activity);
		try {
			// Duplicates are skipped, so each country appears once before sorting.
			for (int i = 0; i < app.firms.length; i++)
				if (!countries.contains(app.firms[i][12]))
					countries.add(app.firms[i][12]);
			Collections.sort(countries);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countries;
	}
}
