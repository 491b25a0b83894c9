/*
 * Posts an order built from fields held on the app object to the server on a background thread,
 * and turns the reply into UI runnables posted to activity handlers. With dialogMode true it
 * submits an order behind a confirmation check and a progress dialog; with it false it requests a
 * route summary and writes the parsed parts back to app and the main screen. The failed flag, set
 * inside sendOrder and httpGet, is checked last in run. The constructor starts the thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import telsanix.activity.lunchActivity;
import telsanix.all.myApp;

public final class OrderCreator extends Thread {

	/**
	 * Set when sendOrder or httpGet catches an exception; once set, run posts FinishOrderRunnable
	 * after its other handling.
	 */
	private boolean failed = false;
	ProgressDialog progressDialog;
	lunchActivity activity;
	myApp app;
	boolean dialogMode;

	public OrderCreator(myApp app, boolean dialogMode) {
		this.app = app;
		activity = lunchActivity.instance;
		this.dialogMode = dialogMode;
		start();
	}

	public final void run() {
		String orderNumberAndStatus;
		// In dialog mode, sending goes ahead only when the "najimalok" preference holds that same
		// word; otherwise the confirmation dialog is posted and this thread ends without sending.
		if (activity != null && dialogMode) {
			String result = activity.readPrefString("najimalok");
			if(!result.equals("najimalok")){
				activity.handler.post(new ConfirmDialogRunnable(this));
				return;
			}else{
				if (dialogMode) {
					// Posted to the same handler as every reply runnable, so the dialog exists
					// before any of them tries to dismiss it.
					activity.handler.post(new ShowProgressRunnable(this));
				}
			}
		}
		orderNumberAndStatus = sendOrder().trim();
		
		// excess number of orders
		
		if (orderNumberAndStatus.contains("orderExist")) {
			// Status words are case-sensitive substring tests tried in order, so "orderExist" wins
			// over "error", and "AuthError" alone doesn't match "error".
			if (activity != null) {
				activity.handler.post(new ShowOrdersLimitRunnable(this));
			}
		}
		
		// open authentication
		
		else if(orderNumberAndStatus.contains("AuthError")){
			if (activity != null) {
				activity.handler.post(new OpenAuthRunnable(this));
			}
		}
				
        // server error
		
		else if (orderNumberAndStatus.contains("error")) {
			if (activity != null) {
				activity.handler.post(new ShowErrorRunnable(this));
			}
		}
			
        // order created
		
		else if (this.dialogMode) {	
			// Reply form is "id;message" optionally followed by "#"-separated extras; e.g.
			// "12;text#a#b" saves id "12", posts "text" and passes ["a","b"] to processExtraParts.
			String[] typeSplit = orderNumberAndStatus.split("#");
			if(typeSplit.length > 0){
				String[] orderSplit = typeSplit[0].split(";");
				// Exactly two parts are required; an empty reply, or "12;" (split drops trailing
				// empties), yields one part and counts as a failure.
				if (orderSplit.length == 2) {
					// server message
					if (orderSplit[0].trim().equals("")) {
						if (activity != null) {
							activity.handler.post(new ShowOrderNotCreatedRunnable(this));
						}
					} else {
						app.saveOrderId(orderSplit[0]);
						String message = orderSplit[1];
						if (activity != null && this.dialogMode) {
							activity.handler.post(new ShowServerMessageRunnable(this, message));
						}
					}
					// remaining parts after '#'
					if (typeSplit.length > 1) {
						String[] typeSplitArray = new String[typeSplit.length - 1];
						for (int i = 1; i < typeSplit.length; i++) {
							typeSplitArray[i - 1] = typeSplit[i];
						}
						app.client.processExtraParts(typeSplitArray);
					}
				} else {
				//fail send order
				if (activity != null) {
					activity.handler.post(new ShowOrderFailedRunnable(this));
				}
				}
			}
		}
        // route
		
		else if (!this.dialogMode) {

			// Route mode clears these first so values from an earlier reply never survive a
			// shorter one. For a reply like "S;a;b;c;d", surcharge becomes "c", statusExtra2
			// becomes "d" and summaryParts holds all five parts.
			app.fixPrice = "";
			app.lastOrderStatus = "";
			app.surcharge = "";
			app.statusExtra2 = "";

			String[] orderSplit = orderNumberAndStatus.split(";");
			if (orderSplit.length > 3) {
				app.surcharge = orderSplit[3];
				if (orderSplit.length > 4) {
					app.statusExtra2 = orderSplit[4];
				}
			}
			app.summaryParts = orderSplit;

			// for refresh status
			if (orderSplit.length > 1) {
				orderNumberAndStatus = orderSplit[0];
				// write to prefs approw
				if(app.lunchActivity != null){
					if (app.lunchActivity.readPrefString("approw").equals("")) {
						app.lunchActivity.writePrefString("approw", app.phone+ app.phoneName);
					}
				}
				if (app.mainActivity != null) {
					// lastOrderStatus was cleared above, so this test only skips when the status
					// part is empty.
					if (!app.lastOrderStatus.equals(orderNumberAndStatus)) {
						try {
							// Keeps the text before the first space, e.g. "150 x" gives "150"; a
							// status of only spaces splits to no parts and the exception is
							// logged.
							app.lastOrderStatus = orderNumberAndStatus.split(" ")[0];
						} catch (Exception e) {
							Log.e("toast", " " + e.getMessage());
						}
						app.mainActivity.handler.post(new ShowRouteResultRunnable(this, orderNumberAndStatus));
					}
				}
			}
		}
		// fail
		if (failed) {
			// Posted in addition to any branch runnable already posted, so one attempt can show
			// both an order message and the connection error.
			if (activity != null) {
				activity.handler.post(new FinishOrderRunnable(this));
			}
		}
	}

	/**
	 * ShowServerMessageRunnable calls this after a successful order unless the save_opt_forever
	 * preference is "1".
	 */
	public final void refreshAll() {
		app.getDbHelper().deleteAllSettingValues();
		if (app.optionFlags != null) java.util.Arrays.fill(app.optionFlags, "f");
	}

	private String sendOrder() {
		String doc = "";
		try {
			
			// Geocode points marked "get"
			
			if (app.fromPoint != null && app.fromPoint.equals("get")) {
				app.fromPoint = geocodeAddress(app.fromRegion, app.fromCity, app.fromStreet, app.fromDom);
			} else if(app.fromPoint == null){
				app.fromPoint = "";
			}

			if (app.toPoint != null && app.toPoint.equals("get")) {
				app.toPoint = geocodeAddress(app.toRegion, app.toCity, app.toStreet, app.toDom);
			} else if(app.toPoint == null){
				app.toPoint = "";
			}
			
			// Init defaults and other fields
			
			app.initDefaults();
			String operPressOk = "";
			// operPressOk is "true" only in dialog mode and is sent both inside the JSON and as
			// its own form field.
			if (dialogMode) {
				operPressOk = "true";
			}

			String locale = app.lunchActivity.getLocale();
			String slugbaName = app.lunchActivity.readPrefString("slugbaname");
			String phone = app.phone;
			String phone2 = app.lunchActivity.readPrefString("phoneclient2");
			if (phone.equals("")) {
				phone = "noname";
			}
			String bonusStr = String.valueOf(app.bonusSpent);
			// Zero bonus with bonusFlag "1" is sent as the text "null" rather than "0".
			if (app.bonusSpent == 0
					&& app.bonusFlag.equals("1")) {
				bonusStr = "null";
			}
			
			// Order key built from the order fields
			
			app.lastSignature = phone + app.fromRegion + app.fromCity
					+ app.fromStreet + app.fromDom + app.fromPodezd
					+ app.toCity + app.toStreet + app.toDom
					+ app.getSelectedOptionNames() + app.preorderTime
					+ app.phoneName + app.fromOrgId + app.toOrgId + slugbaName
					+ String.valueOf(app.surchargeAmount) + String.valueOf(app.bonusSpent);
			
			// Preparing JSON object
			
			JSONObject jsonObj = new JSONObject();
			// Every string value goes through encodeAddress, so the JSON carries URL-encoded text;
			// the route array holds the from point first and the to point second.
			JSONArray routes = new JSONArray();
			jsonObj.put("phone", encodeAddress(phone));
			jsonObj.put("region", encodeAddress(app.fromRegion));
			jsonObj.put("comment", encodeAddress(app.fromComment));
			jsonObj.put("podezd", encodeAddress(app.fromPodezd));
			
			JSONObject firstAddress = new JSONObject();
			firstAddress.put("city", encodeAddress(app.fromCity));
			firstAddress.put("street", encodeAddress(app.fromStreet));
			firstAddress.put("dom", encodeAddress(app.fromDom));
			firstAddress.put("id_org", encodeAddress(app.fromOrgId));
			firstAddress.put("textpoint", encodeAddress(app.fromPoint));

			JSONObject secondAddress = new JSONObject();
			secondAddress.put("city", encodeAddress(app.toCity));
			secondAddress.put("street", encodeAddress(app.toStreet));
			secondAddress.put("dom", encodeAddress(app.toDom));
			secondAddress.put("id_org", encodeAddress(app.toOrgId));
			secondAddress.put("textpoint", encodeAddress(app.toPoint));

			routes.put(firstAddress);
			routes.put(secondAddress);

			jsonObj.put("tochki", routes);
			
			jsonObj.put("options", encodeAddress(app.getSelectedOptionNames()));
			jsonObj.put("dt_predv", encodeAddress(app.preorderTime));
			jsonObj.put("hu", encodeAddress("android"));
			jsonObj.put("slugba", encodeAddress(slugbaName));
			jsonObj.put("bonus", encodeAddress(bonusStr));
			jsonObj.put("operPressOk", encodeAddress(operPressOk));
			jsonObj.put("nakrutka", encodeInt(app.surchargeAmount));
			jsonObj.put("locale", encodeAddress(locale));
			jsonObj.put("phone2", encodeAddress(phone2));
			jsonObj.put("fix_price", encodeAddress(app.fixPrice));
			jsonObj.put("imei", encodeAddress(app.getImei()));
					
			String jsonString = jsonObj.toString();
			String sendServerAddress = "http://" + app.serverName + "/clientService/createOrder6.php";
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("jsonString", jsonString));
			nameValuePairs.add(new BasicNameValuePair("password", encodeAddress(app.phoneName)));
			nameValuePairs.add(new BasicNameValuePair("operPressOk", encodeAddress(operPressOk)));
			nameValuePairs.add(new BasicNameValuePair("approw", encodeAddress(app.lunchActivity.readPrefString("approw"))));
			// If this or any step above throws, doc stays "" and failed is set, so run sees an
			// empty reply.
			doc = app.client.postRequest(sendServerAddress, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		return doc.trim();
	}

	/**
	 * Digits and '-' pass through URL-encoding unchanged, e.g. -5 gives "-5"; UTF-8 is always
	 * supported, so the "" fallback isn't reached.
	 */
	private static String encodeInt(int value) {
		String result = "";
		try {
			result = URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes double quotes and turns ';' into ',' and '#' into '/' before URL-encoding; e.g.
	 * a;b#"c" becomes a%2Cb%2Fc. A null argument throws out of here and ends sendOrder through its
	 * catch.
	 */
	private static String encodeAddress(String text) {
		try {
			// Proccess special chars
			text = text.replaceAll("\"", "");
			text = text.replaceAll(";", ",");
			text = text.replaceAll("#", "/");
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Returns coordinates as "(x,y)" from the public geocoding service, or "" when the request
	 * fails or the service's address text doesn't contain the given names.
	 */
	private String geocodeAddress(String regionName, String cityName,
			String streetName, String houseName) {
		String result = "";
		try {
			String checkStreetName = "";
			String requestUrl;
			// A parenthesized part is moved ahead of the street in the query; e.g. street "Main
			// (Old)" gives "region+city+Old+Main+house". With several groups only the last one is
			// moved.
			if (streetName.contains("(")) {
				String regex = "\\((.*?)\\)";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(streetName);
				while (matcher.find()) {
					checkStreetName = matcher.group(1);
				}
				streetName = streetName.replace("(" + checkStreetName + ")", "");
				streetName = streetName.trim();
				checkStreetName = checkStreetName.trim();
				requestUrl = regionName + "+" + cityName + "+" + checkStreetName
						+ "+" + streetName + "+" + houseName;
			} else {
				requestUrl = regionName + "+" + cityName + "+" + streetName + "+"
						+ houseName;
			}
			String url = "https://geocode-maps.yandex.ru/1.x/?format=json&geocode="
					+ URLEncoder.encode(requestUrl);
			String data = httpGet(url);
			JSONObject jObject = new JSONObject(data);
			// Only the first match is used; an empty match list throws here and leaves result "".
			result = jObject.getJSONObject("response")
					.getJSONObject("GeoObjectCollection")
					.getJSONArray("featureMember").getJSONObject(0)
					.getJSONObject("GeoObject").getJSONObject("Point")
					.getString("pos");
			
			String addr = jObject.getJSONObject("response")
					.getJSONObject("GeoObjectCollection")
					.getJSONArray("featureMember").getJSONObject(0)
					.getJSONObject("GeoObject").getJSONObject("metaDataProperty")
					.getJSONObject("GeocoderMetaData").getString("text");
			
			// checkStreetName is "" when there was no parenthesis, and every text contains "".
			// Accepted positions become e.g. "(30.3,59.9)" from "30.3 59.9".
			if(addr.contains(streetName) && addr.contains(cityName) && addr.contains(checkStreetName)){
				result = result.replace(" ", ",");
				result = "("+result+")";
			}else{
				result = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String httpGet(String myurl) {
		String result = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(myurl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			DataInputStream reader = new DataInputStream(urlConnection.getInputStream());
			
			Charset c = Charset.forName("UTF8");		
			BufferedReader in = new BufferedReader(new InputStreamReader(reader, c));				
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			in.close();
			reader.close();
		} catch (Exception e) {
			// A failed geocoding request marks the whole attempt failed, so run posts the
			// connection error even though the order is still sent.
			failed = true;
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return result;
	}
}
