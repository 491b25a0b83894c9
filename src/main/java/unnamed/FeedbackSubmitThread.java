/*
 * Sends a feedback message to the server as an HTTP GET on its own thread, which the constructor
 * starts. run posts ShowFeedbackLoadingRunnable to the activity's handler, performs the request in
 * sendToServer, and then posts ShowResultRunnable with the response body. Both runnables read this
 * object's activity, progressDialog and failed fields. Because sendToServer runs before the result
 * runnable is posted, failed is already set when that runnable reads it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import telsanix.activity.FeedbackActivity;
import telsanix.all.myApp;

public final class FeedbackSubmitThread extends Thread {

	FeedbackActivity activity;
	myApp app;

	ProgressDialog progressDialog;
	String message;
	String category;
	String email;
	String name;

	String scriptName;
	
	boolean failed;

	public FeedbackSubmitThread(myApp app, String email, String name, String message, String category, String scriptName) {
		this.failed = false;
		// Taken from the static FeedbackActivity.instance at construction; when it is null the
		// request still runs but nothing is shown.
		this.activity = FeedbackActivity.instance;
		this.app = app;
		this.email = email;
		this.name = name;
		this.message = message;
		this.category = category;
		this.scriptName = scriptName;
		// Starting the thread from the constructor means every field above must be assigned before
		// this call.
		start();
	}

	@Override
	public final void run() {

		if (this.activity != null) {
			this.activity.handler.post(new ShowFeedbackLoadingRunnable(this));
		}

		String server = this.app.serverName;
		String result = sendToServer(server);
		if (this.activity != null) {
			this.activity.handler.post(new ShowResultRunnable(this, result));
		}
	}
	
	private String sendToServer(String domain) {
		// Stays empty when the request fails; the result runnable tells failure apart by the
		// failed flag, not by this value.
		String result = "";
		HttpURLConnection con = null;
		try {
			// Fallback os value, kept when building the version text throws.
			String android = "android2";
			try {
				AppClient apcl = this.app.client;
				String cv = Build.VERSION.RELEASE;
				// E.g. SDK 19 with release 4.4 gives "Android SDK: 19 (4.4) Client Ver: " followed
				// by the client version.
				cv="Android SDK: " + Build.VERSION.SDK_INT + " (" + cv +") Client Ver: " + apcl.getVersion();

				android = cv;
			} catch (Exception e) {
				e.printStackTrace();
			}

			
	    	String email2 = this.app.lunchActivity.readPrefString("email2");
	    	String slugba=this.app.lunchActivity.readPrefString("regionname");
	    	slugba += " " + this.app.lunchActivity.readPrefString("slugbaname");
	    	
			// URL of call(request) 
			String url = "http://" + domain + "/clientService/" + this.scriptName + ".php?";
			// Each value is URL-encoded as UTF-8 so that spaces and non-ASCII text survive in the
			// query string; a null value makes encode throw, which ends with failed set.
			url += "email=" + URLEncoder.encode(this.email, "UTF-8");
			url += "&email2=" + URLEncoder.encode(email2, "UTF-8");
			url += "&name=" + URLEncoder.encode(this.name, "UTF-8");
			url += "&msg=" + URLEncoder.encode(this.message, "UTF-8");
			url += "&cat=" + URLEncoder.encode(this.category, "UTF-8");
			url += "&phone="+ URLEncoder.encode(this.app.phone, "UTF-8");
			url += "&os=" + URLEncoder.encode(android, "UTF-8");
			url += "&slugba=" + URLEncoder.encode(slugba, "UTF-8");
			// establish connection
			con = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect phase has a time limit; no read timeout is set here.
			con.setConnectTimeout(5000);
			con.setRequestMethod("GET");
			con.connect();

			// read response
			InputStream dis = new DataInputStream(con.getInputStream());
			Charset chars = Charset.forName("UTF8");
			BufferedReader reader = new BufferedReader(new InputStreamReader(dis, chars));
			String inputLine;
			
			result = "";
			// Lines are joined without separators, so a reply of several lines becomes one string.
			while ((inputLine = reader.readLine()) != null) {
				result += inputLine;
			}
			reader.close();
			dis.close();

		} catch (Exception e) {
			System.out.println("Nay, did not work");
			// ShowResultRunnable reads this flag to choose the connection error dialog.
			failed = true;
		} finally {
			if (con != null)
				con.disconnect();
		}
		return result;
	}

}
