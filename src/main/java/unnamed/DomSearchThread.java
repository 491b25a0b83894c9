/*
 * Background thread that looks up house entries for a street and city on the service and reports
 * back through Runnables posted to the house screen's handler. run shows a loading dialog, stores
 * the '#'-split reply in app.searchResults, then posts a task that lists the results or shows an
 * error. If the first entry is 'nofing', it only closes the dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import telsanix.activity.DomActivity;
import telsanix.all.myApp;

// поиск дома на сайте
public final class DomSearchThread extends Thread {

	myApp app;
	String city;
	String street;
	DomActivity activity;
	ProgressDialog progressDialog;
	/**
	 * Set when the request throws; ShowDomErrorTask reads it to pick the connection message over
	 * the not-found one.
	 */
	boolean connectionFailed;

	public DomSearchThread(myApp _app, String _street, String _city) {
		app = _app;

		activity = DomActivity.instance;
		street = _street;
		city = _city;
		// The thread starts here, so every field above must already be assigned.
		start();
	}

	public final void run() {
		if (activity != null)
			activity.handler.post(new ShowDomLoadingTask(this));

		// An empty body still splits into one empty element, so index 0 below exists and a failed
		// request reaches the error branch.
		app.searchResults = fetchDomList();
		int optCount = app.searchResults.length;
		if (app.searchResults[0].equals("nofing")) {
			// обраб. если ничего не найдено
			if (activity != null)
				activity.handler.post(new DismissDomLoadingTask(this));
		} else {

			if (optCount > 0 && app.searchResults[0].length() > 0) {
				if (activity != null)
					activity.handler.post(new ShowDomResultsTask(this));

			} else { // ошибка связи с сервером
				if (activity != null)
					activity.handler.post(new ShowDomErrorTask(this));

			}
		}
	}

	private String[] fetchDomList() {
		String output = "";
		HttpURLConnection conn = null;

		try {
			String url = "http://" + app.serverName + "/clientService/searchDom.php?street=" + URLEncoder.encode(street, "UTF-8")
					+ "&mcity=" + URLEncoder.encode(city, "UTF-8") + "&region=" + URLEncoder.encode(app.region, "UTF-8")
					+ "&DB_PORT=" + app.dbPort + "&DBNAME=" + app.dbName
					+ "&REMOTE_ADDR=" + app.remoteAddr;

			URL serverAddress = new URL(url);
			conn = (HttpURLConnection) serverAddress.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			Charset charset = Charset.forName("UTF8");
			DataInputStream in = new DataInputStream(conn.getInputStream());
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, charset));

			String line;
			while ((line = bufReader.readLine()) != null)
				output += line;

			bufReader.close();
			in.close();
		}

		catch (Exception e) {
			System.out.println("Nay, did not work");
			connectionFailed = true;
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
		return output.split("#");
	}

}
