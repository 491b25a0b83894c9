/*
 * Background thread that asks the service for a login password for a phone number and reflects the
 * answer on the authentication screen. run posts a loading-dialog task and fetches a trimmed
 * 'status;mode' reply. It sets three referral preferences according to mode, then posts one result
 * task chosen by status. A reply that is not exactly two parts posts the error task instead, which
 * reads connectionFailed. The result tasks share progressDialog, which the loading task sets on
 * the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import telsanix.activity.AuthenticationActivity;
import telsanix.all.myApp;

public final class PasswordRequestThread extends Thread {

	Handler handler = new Handler();
	boolean connectionFailed = false;
	/**
	 * Sent as the password parameter; ShowNewPasswordTask dials the phone_disp number when this is
	 * 'call'.
	 */
	String requestType;
	CharSequence phone;
	AuthenticationActivity activity;
	myApp app;
	ProgressDialog progressDialog=null;

	public PasswordRequestThread(myApp _app, CharSequence _phone, String _resType) {
		app = _app;
		phone = _phone;
		requestType = _resType;
		activity = AuthenticationActivity.instance;
		this.start();
	}

	public final void run() {

		if (activity != null)
			activity.handler.post(new ShowLoadingDialogTask(this));

		String res = fetchPassword();
		String[] parts = res.split(";");

		// Example: 'newPass;pokazivat' clears pcode, phoneRef and pozRef and posts
		// ShowNewPasswordTask; a two-part reply with an unrecognised status posts no task.
		if(parts.length==2) {
			String referralMode=parts[1];
			if(referralMode.equals("nepokazivat")) {
				app.lunchActivity.writePrefString("pcode", "set");
				app.lunchActivity.writePrefString("phoneRef", "set");
				app.lunchActivity.writePrefString("pozRef", "set");
			}	
			else if(referralMode.equals("pokazivat")) {
				app.lunchActivity.writePrefString("pcode", "");
				app.lunchActivity.writePrefString("phoneRef", "");
				app.lunchActivity.writePrefString("pozRef", "");
			}	
			 
			String servRep=parts[0];
			if(servRep.equals("estPass")) {
				if (activity!=null)
					activity.handler.post(new ShowPasswordSentTask(this));
			}
			else if(servRep.equals("newPass")) {
				if (activity!=null)
					activity.handler.post(new ShowNewPasswordTask(this));
			}
			else if(servRep.equals("prevCount")) {
				if (activity!=null)
					activity.handler.post(new ShowPasswordLimitTask(this));
			}

		}
		else {
			if (activity != null)
				activity.handler.post(new ShowPasswordErrorTask(this));
		}
	}

	/**
	 * *************************************************************** Запрос на получение пароля с сервера
	 */
	private String fetchPassword() {
		String output = "";
		HttpURLConnection conn = null;
		try {

			String slugba = app.lunchActivity.readPrefString("slugbaname");

			URL url = new URL("http://" + app.serverName + "/clientService/getPassword2.php?username="
					+ URLEncoder.encode(phone.toString(), "UTF-8") + "&password=" + requestType + "&DB_PORT=" + app.dbPort + "&DBNAME=" + app.dbName
					+ "&REMOTE_ADDR=" + app.remoteAddr + "&slugba=" + URLEncoder.encode(slugba));

			conn = (HttpURLConnection) url.openConnection();
			// This 15 s limit applies to connecting only.
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.connect();

			DataInputStream in = new DataInputStream(conn.getInputStream());
			Charset charset = Charset.forName("UTF8");
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, charset));

			String line;
			while ((line = bufReader.readLine()) != null) {
				output += line;
			}

			bufReader.close();
			in.close();
		} catch (Exception e) {
			System.out.println("Nay, did not work");
			connectionFailed = true;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// Trimming removes surrounding whitespace so that the exact string comparisons in run can
		// match.
		return output.trim();
	}

}
