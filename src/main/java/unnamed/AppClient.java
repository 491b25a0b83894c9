package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import telsanix.activity.MainActivity;
import telsanix.activity.PreferenceActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.all.R;
import telsanix.all.myApp;

/**
 * The app's one client of the dispatch server (app.client): blocking HTTP calls (run them on worker
 * threads), the shared dialogs and the network location lookup. Replies are returned as text, or
 * "connectionerror" when the server cannot be reached.
 */
public final class AppClient {

	public final myApp app;
	public final Context context;
	/**
	 * Created on the first location lookup in locationParams and reused after that.
	 */
	private CellWifiLocator locator;

	public AppClient(myApp app, Context context) {
		this.app = app;
		this.context = context;
	}

	final String url(String script) {
		return "http://" + app.serverName + "/clientService/" + script + ".php?";
	}

	/**
	 * This turns "a b&c" into "a+b%26c". A null value ends up as null, which string concatenation
	 * writes as "null".
	 */
	static String enc(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Goes straight after url(). The password field carries app.phoneName.
	 */
	final String auth() {
		return "phone=" + enc(app.phone) + "&password=" + enc(app.phoneName);
	}

	/** Rows joined by '#', fields by ';' (trailing empty fields kept); "" gives no rows. */
	static String[][] rows(String text) {
		// "a;b;#c" gives [["a","b",""],["c"]]. split drops trailing empty rows, so "a#" gives one
		// row.
		return fields(text.equals("") ? new String[0] : text.split("#"));
	}

	private static String[][] fields(String[] parts) {
		String[][] result = new String[parts.length][];
		for (int i = 0; i < parts.length; i++)
			result[i] = parts[i].split(";", -1);
		return result;
	}

	private static String read(HttpURLConnection connection) throws Exception {
		// readLine strips line breaks, so a reply of several lines arrives joined with no
		// separator.
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null)
			result.append(line);
		in.close();
		return result.toString();
	}

	public String httpGet(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			// Any failure, including an HTTP error status that makes getInputStream throw, comes
			// back as "connectionerror".
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return "connectionerror";
		}
	}

	/** Form POST; names and values are URL-encoded once, as a form entity does. */
	public static String postRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params)
				body.append(body.length() > 0 ? "&" : "").append(enc(pair.getName())).append('=').append(enc(pair.getValue()));
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return "connectionerror";
		}
	}

	/**
	 * False when there is no active network. A connected network does not prove the server
	 * answers.
	 */
	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Builds and shows an AlertDialog, so call it on the UI thread.
	 */
	public void showMessage(String title, String text, Activity activity) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.ok), new AboutDismissListener(this))
				.create().show();
	}

	public void showConnectionError(Activity activity) {
		showMessage(activity.getResources().getString(R.string.error_connection),
				activity.getResources().getString(R.string.mes_check_internet), activity);
	}

	public void showError(Activity activity) {
		showMessage(activity.getResources().getString(R.string.message),
				activity.getResources().getString(R.string.error), activity);
	}

	/** The app cannot work offline: the only button exits. */
	public void showSwitchInternetDialog(String title, String text, Activity activity) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.ok), new ExitAppClickListener(this, activity))
				.create().show();
	}

	/**
	 * The caller must dismiss the returned dialog. The back key goes to DialogCancelKeyListener.
	 */
	public ProgressDialog showProgress(String message, Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogCancelKeyListener(this));
		dialog.show();
		return dialog;
	}

	public void showCancelOrderDialog(String title, String text, Activity activity, int orderId) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.yes), new CancelFinishClickListener(this, orderId, activity))
				.setNegativeButton(activity.getResources().getString(R.string.not), new AddressDismissListener(this))
				.create().show();
	}

	/** After a failed order action: call the dispatcher (pref "phone_disp"). */
	public void callService(Activity activity) {
		// Goes through app.lunchActivity, which must be set.
		app.lunchActivity.callDispatcher();
	}

	/** Current orders (getOrders.php) into app.orders, history (getHistory.php) into app.historyOrders. */
	public void refreshOrders() {
		// Blocking, with two requests in turn. A failed orders request does not skip the history
		// request.
		String reply = httpGet(url("getOrders") + auth());
		if (!reply.equals("connectionerror") && !reply.equals("AuthError"))
			processExtraParts(reply.equals("") ? new String[0] : reply.split("#"));
		reply = httpGet(url("getHistory") + auth());
		if (!reply.equals("connectionerror") && !reply.equals("AuthError")) {
			// History is saved to prefs before parsing, so loadHistory can rebuild it later
			// without a request.
			app.lunchActivity.writePrefString("historyOrder", reply);
			loadHistory(reply);
		}
	}

	/** The order rows of a reply: app.orders, then the badge, the open order list and the bonus row. */
	public void processExtraParts(String[] parts) {
		// Assigned before the UI tasks are posted, so they read the new array.
		app.orders = fields(parts);
		app.lunchActivity.handler.post(new RefreshOrderListTask(this));
		app.lunchActivity.handler.post(new RefreshViewRunnable(this));
	}

	public int findOrderPosition(int orderId) {
		// Compares the first field as text, so "07" never matches order 7.
		for (int i = 0; app.orders != null && i < app.orders.length; i++)
			if (app.orders[i][0].equals(String.valueOf(orderId)))
				return i;
		// Also returned when the orders are not loaded yet.
		return -1;
	}

	/** Hides an order from the history: "ok", "error" or "connectionerror". */
	public String requestOrder(String orderId) {
		// Sends the phone only, without the password pair from auth().
		return httpGet(url("delHistoryOrder") + "order=" + enc(orderId) + "&phone=" + enc(app.phone));
	}

	/** The saved history text (pref "historyOrder") into app.historyOrders. */
	public void loadHistory(String saved) {
		app.historyOrders = rows(saved);
		app.lunchActivity.handler.post(new RefreshHistoryListTask(this));
	}

	/** Clears the main screen after an order was created; the caller has cleared the fields. */
	public void resetOrderForm() {
		MainActivity activity = app.mainActivity;
		if (activity == null)
			return;
		app.preorderTime = "";
		app.bonusSpent = 0;
		activity.bonusSelected = 0;
		activity.otkudaText.setText(activity.getResources().getString(R.string.not_set));
		activity.kudaText.setText(activity.getResources().getString(R.string.po_taxometru));
		activity.kogdaText.setText(activity.getResources().getString(R.string.not_set));
		activity.findViewById(R.id.summaLayout).setVisibility(View.GONE);
		activity.findViewById(R.id.summaViewLayout).setVisibility(View.GONE);
		activity.setNakrutkaNumber(0);
		activity.refreshBonusInfo();
	}

	/** On each main-screen resume: orders, history and the bonus row. */
	public void dispatch() {
		refreshOrders();
	}

	/** Raises the price of an order by "sum" (pref "nakrutka_increment"). */
	public String sendRequest(String sum, String orderId) {
		return httpGet(url("addNakrutka") + "order=" + enc(orderId) + "&sum=" + enc(sum) + "&phone=" + enc(app.phone));
	}

	public String sendComment(String orderId, String reasons, String text) {
		return httpGet(url("sendOtziv") + "order=" + enc(orderId) + "&otziv=" + enc(reasons) + "&comment=" + enc(text));
	}

	/** The firm list (getFirms.php) into app.firms; left null, with the connection error shown, when the server cannot be reached. */
	public void loadFirms(SlugbaActivity activity) {
		String reply = httpGet(url("getFirms"));
		if (!reply.equals("connectionerror"))
			app.firms = rows(reply);
		else
			activity.handler.post(() -> showConnectionError(activity));
	}

	/** Invited friends' phones, or null when the server cannot be reached. */
	public String[] getFriends() {
		String reply = httpGet(url("getFriends") + "phone=" + enc(app.phone));
		if (reply.equals("connectionerror"))
			return null;
		// "1;2" gives ["1","2"] and "" gives an empty array, as distinct from null on failure.
		return reply.equals("") ? new String[0] : reply.split(";");
	}

	/** Reloads the invited count on the preferences screen. */
	public void refreshFriends() {
		if (PreferenceActivity.instance != null)
			new InvitedCountThread(PreferenceActivity.instance).run();
	}

	public String getVersion() {
		return app.getVersionName();
	}

	/** Cell and Wi-Fi data as the locator's form field "json". Call on the UI thread. */
	private ArrayList<NameValuePair> locationParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			if (locator == null)
				locator = new CellWifiLocator(context);
			JSONObject json = new JSONObject();
			json.put("common", new JSONObject().put("version", "1.0").put("api_key", app.appKey));
			LocationInfo info = locator.getLocationInfo();
			// Without a reading or country code, no cell entry is added, and the request still
			// carries the common block.
			if (info != null && info.mcc != null)
				json.put("gsm_cells", new JSONArray().put(new JSONObject().put("countrycode", info.mcc)
						.put("operatorid", info.mnc).put("cellid", info.cid).put("lac", info.lac)
						.put("signal_strength", info.signalStrength).put("age", 0)));
			if (app.lunchActivity != null && app.lunchActivity.wifiNetworks != null)
				json.put("wifi_networks", app.lunchActivity.wifiNetworks);
			params.add(new BasicNameValuePair("json", json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/** No device fix on the pick-point map: ask the network locator. */
	public void onLocationUnavailable(boolean fromUser) {
		// locationParams runs here on the caller's thread, which must be the UI thread.
		new LocationLookupThread(this, locationParams(), fromUser).start();
	}

	public void findLocation(Activity activity) {
		new LocationLookupThread(this, locationParams(), false).start();
	}

	/** "Locate me" from the main screen (worker thread): the lookup runs from the UI thread. */
	public void poll() {
		app.mainActivity.handler.post(new ShowLocationTask(this, app.mainActivity));
	}

	/** Stores the fix and resolves it (searchGeoPoint.php) into the pickup address. */
	public void sendLocation(Location location) {
		app.latitude = location.getLatitude();
		app.longitude = location.getLongitude();
		// Only the first row is used. The parameter name "longtitude" is sent as spelled, and
		// coordinates go unencoded.
		String[] address = httpGet(url("searchGeoPoint") + "latitude=" + app.latitude + "&longtitude=" + app.longitude
				+ "&DB_PORT=" + app.dbPort + "&DBNAME=" + app.dbName + "&REMOTE_ADDR=" + app.remoteAddr).split("#")[0].split(";");
		// A reply with fewer than three fields, such as "connectionerror", leaves the pickup
		// unchanged.
		if (address.length >= 3) {
			app.fromRegion = address[0];
			app.fromCity = address[1];
			app.fromStreet = address[2];
			app.fromDom = address.length > 3 ? address[3] : "";
			app.fromOrgId = "";
			// Longitude comes first: lat 55.75 and lon 37.62 give "(37.62,55.75)".
			app.fromPoint = "(" + app.longitude + "," + app.latitude + ")";
			app.mainActivity.handler.post(new UpdateTextRunnable(this));
		}
	}

	/** Taxi positions "(lon,lat);flag" (getTaxis.php) into app.taxiPositions. */
	public void refreshTaxis() {
		String reply = httpGet(url("getTaxis") + "lat=" + app.latitude + "&lon=" + app.longitude);
		if (!reply.equals("connectionerror"))
			app.taxiPositions = reply.equals("") ? new String[0] : reply.split("#");
	}

	/** SMS mode: the cached firm list (pref "allSlugbi", getFirms.php rows) becomes app.firms. */
	public void sendSms(String firms) {
		String[][] rows = rows(firms);
		// A cached first row with fewer than 15 fields is ignored, and the current list stays.
		if (rows.length > 0 && rows[0].length > 14)
			app.firms = rows;
	}

	public static void centerMap(double latitude, double longitude, boolean animate, double precision, MapView mapView, int zoom) {
		GeoPoint point = new GeoPoint(latitude, longitude);
		// Zoom is applied first, then the map either animates or jumps to the point.
		mapView.getController().setZoom(zoom);
		if (animate)
			mapView.getController().animateTo(point);
		else
			mapView.getController().setCenter(point);
	}
}
