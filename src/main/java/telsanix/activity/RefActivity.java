/*
 * Collects exactly one referral identifier (a phone number, a "poz" value or a "pcode" value) and
 * submits it to the configured server. confirmNumberOnClick validates the input and passes the
 * values to RefDispatchTask on a new thread, together with this activity. submitReferral posts the
 * values to the server and maps the reply to a status message or to stored "pcode", "phoneRef" and
 * "pozRef" preferences. Back and the next button overwrite those three preferences with the string
 * "null" before closing.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import unnamed.RefKeyListener;
import unnamed.RefBackKeyListener;
import unnamed.RefSearchKeyListener;
import unnamed.RefEmptyClickListener;
import unnamed.RefDispatchTask;
import unnamed.RefStatusToastTask;

import telsanix.all.R;
import telsanix.all.myApp;

public class RefActivity extends Activity {
	private EditText pcodeEdit;
	public static RefActivity instance = null;
	public Handler handler = new Handler();
	String status = "";

	public myApp app;
	EditText phoneEdit;
	EditText pozEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ref_activity);

		this.app = ((myApp) getApplication());

		instance = this;

		this.phoneEdit = ((EditText) findViewById(R.id.phoneTextView));
		this.pozEdit = ((EditText) findViewById(R.id.pozTextView));
		this.pcodeEdit = ((EditText) findViewById(R.id.pcodeTextView));

		this.pcodeEdit.setOnKeyListener(new RefKeyListener(this));

		this.phoneEdit.setOnKeyListener(new RefBackKeyListener(this));

		this.pozEdit.setOnKeyListener(new RefSearchKeyListener(this));
	}

	/**
	 * Keeps the three fields mutually exclusive. Text in pcode disables the other two, text in
	 * phone disables poz and pcode, and text in poz alone disables phone and pcode. All three
	 * become enabled again only when every field is empty. With pcode filled and the rest empty,
	 * the first block disables two fields and no later branch re-enables them.
	 */
	public final void updateFieldStates() {
		int pcodeLength = this.pcodeEdit.getText().length();
		int phoneLength = this.phoneEdit.getText().length();
		int pozLength = this.pozEdit.getText().length();

		if (pcodeLength > 0) {
			this.pozEdit.setEnabled(false);
			this.phoneEdit.setEnabled(false);
		}

		if (phoneLength > 0) {
			this.pozEdit.setEnabled(false);
			this.pcodeEdit.setEnabled(false);
		} else if (pozLength > 0) {
			this.phoneEdit.setEnabled(false);
			this.pcodeEdit.setEnabled(false);
		} else if ((pozLength == 0) && (phoneLength == 0) && (pcodeLength == 0)) {
			this.phoneEdit.setEnabled(true);
			this.pozEdit.setEnabled(true);
			this.pcodeEdit.setEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	private void startReferralRequest(String phoneRef, String poz, String pcode) {
		new Thread(new RefDispatchTask(this, phoneRef, poz, pcode)).start();
	}

	public final void submitReferral(String phoneRef, String poz, String pcode) {
		String serverAddress = this.app.serverName;
		if (!"".equals(serverAddress)) {
			// Each value is URL-encoded before being added as a form pair for the addReferal.php
			// endpoint on the configured server.
			String urlWs = "http://" + serverAddress
					+ "/clientService/addReferal.php";
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("pcode", URLEncoder.encode(pcode)));
			params.add(new BasicNameValuePair("phoneRef",
					URLEncoder.encode(phoneRef)));
			params.add(new BasicNameValuePair("poz", URLEncoder.encode(poz)));

			String answer = this.app.client.postRequest(urlWs, params);
			// Transport and server error replies are shown to the user unchanged.
			if ((answer.equals("connectionerror"))
					|| (answer.equals("error"))
					|| (answer.equals("norecord"))
					|| (answer.contains("not connected"))) {
				showMessage(answer);
			} else if (answer.equals("0")) { // ref ne nayden
				String referal = getResources().getString(R.string.referal2);
				String nay_u = getResources().getString(R.string.not_find);
				// The three values are concatenated with no separator; because normally only one
				// is filled, a phone "+12345678901" with empty poz and pcode prints just that
				// number.
				showMessage(referal + " " + phoneRef + poz + pcode + " "
						+ nay_u);
			} else if (answer.equals("1")) {
			 // Reply "1" stores the submitted values as the user's referral and closes the screen
			 // without a message.
			 app.lunchActivity.writePrefString("pcode",pcode);
			app.lunchActivity.writePrefString("phoneRef",phoneRef);
			app.lunchActivity.writePrefString("pozRef",poz);
			finish();
			
			} else if (answer.equals("2")) {
				String referal = getResources().getString(R.string.referal2);
				String ne_zapisan = getResources().getString(R.string.ref_set);
				showMessage(referal + " " + phoneRef + poz + pcode + " "
						+ ne_zapisan);
				// Reply "2" shows the already-set message and stores the marker "set" in all three
				// preferences instead of the submitted values.
				this.app.lunchActivity.writePrefString("pcode", "set");
				this.app.lunchActivity.writePrefString("phoneRef", "set");
				this.app.lunchActivity.writePrefString("pozRef", "set");
				finish();
			} else
				showMessage(answer);
		} else {
			showMessage(getResources().getString(R.string.server_not_set));
		}
	}

	/**
	 * Delivers the text through lunchActivity's handler instead of touching views here. If
	 * lunchActivity is null, the message is dropped.
	 */
	private void showMessage(String messageStr) {
		if (this.app.lunchActivity != null)
			this.app.lunchActivity.handler.post(new RefStatusToastTask(this, messageStr));
	}

	public void confirmNumberOnClick(View view) {
		String pcode = this.pcodeEdit.getText().toString().trim();
		String phone = this.phoneEdit.getText().toString().trim();
		String poz = this.pozEdit.getText().toString().trim();
		TextView statusTextView = (TextView) findViewById(R.id.statusTextView);
		statusTextView.setText("");

		// pcode takes priority. Otherwise a phone with empty poz must be '+' followed by 11 to 13
		// digits, so "+12345678901" passes but "12345678901" fails. Otherwise poz alone is sent. A
		// phone together with poz, or all three empty, sends nothing; the status text is still
		// cleared.
		if (pcode.length() > 0) {
			startReferralRequest(phone, poz, pcode);
		} else if ((phone.length() > 0) && (poz.length() == 0)) {
			if (phone.matches("^\\+[0-9]{11,13}$")) {
				startReferralRequest(phone, poz, pcode);
			} else {
				String error = getResources().getString(R.string.error);
				String wrong_format = getResources()
						.getString(R.string.wrong_format);
				String nomer = getResources().getString(R.string.nomer);

				final String mes_format = nomer + " "
						+ phone + " " + wrong_format;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				String yes = getResources().getString(R.string.yes);
				alertDialog.setTitle(error).setMessage(mes_format)
						.setCancelable(false)
						.setPositiveButton(yes, new RefEmptyClickListener(this));
				alertDialog.create().show();
			}
		} else if ((phone.length() == 0) && (poz.length() > 0))
			startReferralRequest(phone, poz, pcode);
	}

	@Override
	public void onBackPressed() {
		// Stores the literal string "null", not a null reference, in each referral preference.
		this.app.lunchActivity.writePrefString("pcode", "null");
		this.app.lunchActivity.writePrefString("phoneRef", "null");
		this.app.lunchActivity.writePrefString("pozRef", "null");
		finish();
	}

	public void buttonExitOnClick(View view) {
		// Calls the superclass version, bypassing the override above, so this exit closes the
		// screen without overwriting the referral preferences.
		super.onBackPressed();
	}

	public void nextNumberOnClick(View view) {
		this.app.lunchActivity.writePrefString("pcode", "null");
		this.app.lunchActivity.writePrefString("phoneRef", "null");
		this.app.lunchActivity.writePrefString("pozRef", "null");
		finish();
	}
}
