/*
 * Drives the settings screen, where each row's click handler either opens another screen (service
 * selection, authentication, friends, referral, feedback) or builds an AlertDialog whose buttons
 * are handled by listener classes that receive this activity. Displayed values come from string
 * preferences read through app.lunchActivity and from fields on the shared application object.
 * onResume re-reads them, so values written while another screen was open show on return. onCreate
 * sets the static instance field, which the feedback handlers use as their context, and starts an
 * InvitedCountThread. The static accessors at the end expose the map-type view, the referral view
 * and the friend list.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.InvitedCountThread;
import unnamed.PreferenceEmptyClickListener;
import unnamed.PreferenceRetryClickListener;
import unnamed.PreferenceIgnoreClickListener;
import unnamed.PhoneCodeConfirmListener;
import unnamed.PreferenceNeutralClickListener;
import unnamed.PreferenceCancelClickListener;
import unnamed.MapTypeChoiceListener;
import unnamed.PhoneclientNumberListener;
import unnamed.PreferenceOkClickListener;
import unnamed.PhoneNumberListener;

import telsanix.all.R;
import telsanix.all.myApp;

public class PreferenceActivity extends Activity {
	private TextView phoneView;
	private TextView passView;
	public TextView cityView;
	private TextView slugbaView;
	private TextView countryView;
	public TextView callDispView;
	private TextView mapTypeView;
	private TextView aboutView;
	private TextView refView;
	/**
	 * Created while the activity is constructed, which Android does on the main thread, so
	 * runnables posted here run on the UI thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Set in onCreate to the most recently created screen.
	 */
	public static PreferenceActivity instance = null;
	private View phoneClientView;
	public myApp app;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preference_activity);
		app = (myApp) getApplication();
		instance = this;
		findViewById(R.id.LinearLayoutCountry);
		findViewById(R.id.LinearLayoutCity);
		findViewById(R.id.LinearLayoutSlugbi);
		findViewById(R.id.LinearLayoutPhone);
		findViewById(R.id.LinearLayoutPass);
		findViewById(R.id.LinearLayoutRef);
		findViewById(R.id.LinearLayoutFriend);
		findViewById(R.id.LinearLayoutCallDisp);
		findViewById(R.id.LinearLayoutFeedback);
		findViewById(R.id.LinearLayoutAbout);
		findViewById(R.id.LinearLayoutMapType);
		countryView = (TextView) findViewById(R.id.curCountryTextView);
		cityView = (TextView) findViewById(R.id.curCityTextView);
		phoneView = (TextView) findViewById(R.id.curPhoneTextView);
		phoneClientView = findViewById(R.id.ViewPhoneClient);
		passView = (TextView) findViewById(R.id.curPassTextView);
		mapTypeView = (TextView) findViewById(R.id.curMapTypeTextView);
		aboutView = (TextView) findViewById(R.id.AboutTextView);
		callDispView = (TextView) findViewById(R.id.callDispTextView);
		slugbaView = (TextView) findViewById(R.id.curSlugbaTextView);
		refView = (TextView) findViewById(R.id.curRefTextView2);
		String appName = getResources().getString(R.string.app_name);
		TextView ExitTextView = (TextView) findViewById(R.id.ExitTextView);
		ExitTextView.setText(appName);
		TextView AboutTextView = (TextView) findViewById(R.id.AboutTextView);
		AboutTextView.setText(appName);
		String invited = getResources().getString(R.string.invited);
		// The referral row starts at a count of 0. The thread started at the end of onCreate
		// receives this activity, whose referral view is reachable through getRefView.
		refView.setText(invited + " " + 0);
		String version = getResources().getString(R.string.version);
		// Replaces the app name set just above with a fixed label, the localized word for version
		// and the application's version name, joined by single spaces.
		AboutTextView.setText("CabService" + " " + version + " "
				+ app.getVersionName());
		TextView TextViewFirmName = (TextView) findViewById(R.id.textViewFirmName);
		// The firm name comes from the "email2" preference; updateCallDispView reads the same key
		// again on every resume.
		TextViewFirmName.setText(app.lunchActivity.readPrefString("email2"));
		// Started last, so every view field above is already bound when the thread receives this
		// activity.
		new InvitedCountThread(this).start();
	}

	/**
	 * A stored phoneName of exactly four characters shows as "****". Any other length, including
	 * empty, leaves the field blank, so the real value is never displayed.
	 */
	public final void updatePassView() {
		if (app.phoneName.length() == 4) {
			passView.setText("****");
		} else {
			passView.setText("");
		}
	}

	/**
	 * Shows the user's phone with every '+' removed, e.g. "+12345678901" becomes "12345678901". It
	 * also reloads app.clientPhone from the "phoneclient2" preference, which
	 * enterNumberClientOnClick later uses to prefill its dialog.
	 */
	public final void updatePhoneView() {
		phoneView.setText(app.phone.replace("+", ""));
		app.clientPhone = app.lunchActivity.readPrefString("phoneclient2");
	}

	@Override
	public void onBackPressed() {
		lunchActivity.instance.selectTab(0);
	}

	public final void updateCallDispView() {
		callDispView.setText(app.lunchActivity.readPrefString("phone_disp"));
		final TextView TextViewFirmName = (TextView) findViewById(R.id.textViewFirmName);
		TextViewFirmName.setText(app.lunchActivity.readPrefString("email2"));
	}

	@Override
	public void onResume() {
		super.onResume();

		updatePhoneView();
		updatePassView();
		updateCallDispView();
		String curNameCity = app.lunchActivity.readPrefString("slugbacity");
		countryView.setText(app.lunchActivity.readPrefString("slugbacountry"));
		slugbaView.setText(app.lunchActivity.readPrefString("slugbaname"));
		cityView.setText(curNameCity);
		// An empty "maptype" preference falls back to the fourth entry of app.mapNames, the same
		// array mapTypeOnClick offers for selection.
		if (app.lunchActivity.readPrefString("maptype").equals("")) {
			mapTypeView.setText(app.mapNames[3]);
		} else {
			mapTypeView.setText(app.lunchActivity.readPrefString("maptype"));
		}
	}

	/**
	 * The three selection rows share SlugbaActivity and differ only in the "curAct" extra:
	 * "country", "region" or "firm".
	 */
	public void switchCountryLayoutOnClick(View v) {
		Intent intent = new Intent(this, SlugbaActivity.class);
		intent.putExtra("curAct", "country");
		startActivity(intent);
	}

	public void switchCityLayoutOnClick(View v) {
		Intent intent = new Intent(this, SlugbaActivity.class);
		intent.putExtra("curAct", "region");
		startActivity(intent);

	}

	public void switchSlugbiLayoutOnClick(View v) {
		Intent intent = new Intent(this, SlugbaActivity.class);
		intent.putExtra("curAct", "firm");
		startActivity(intent);

	}

	/**
	 * Non-cancelable one-button dialog, so the user must press the button to dismiss it;
	 * callDispOnClick uses it for the missing-number error.
	 */
	public final void showMessageDialog(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		String yes = getResources().getString(R.string.yes);
		alertDialog.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, new PreferenceCancelClickListener(this));
		alertDialog.create().show();
	}

	public void mapTypeOnClick(View v) {
		// The dialog is built on lunchActivity.instance rather than on this activity, while
		// MapTypeChoiceListener still receives this activity to handle the chosen entry of
		// app.mapNames.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				lunchActivity.instance);
		builder.setTitle(getResources().getString(R.string.switch_type_map));
		builder.setIcon(R.drawable.city);
		builder.setItems(app.mapNames, new MapTypeChoiceListener(this));
		builder.create().show();

	}

	/**
	 * Checks are ordered. Both "slugbaname" and "tiptaxometra" must be set, or the service
	 * selection screen opens. Then app.phone and app.phoneName must both be non-empty, or
	 * authentication opens. Only then does the friends screen open.
	 */
	public void enterFriendOnClick(View v) {
		try {
			if (app.lunchActivity.readPrefString("slugbaname").equals("")
					|| app.lunchActivity.readPrefString("tiptaxometra").equals("")) {
				startActivity(new Intent(this, SlugbaActivity.class));
			} else {
				if (app.phone.equals("") || app.phoneName.equals("")) {
					startActivity(new Intent(this, AuthenticationActivity.class));
				} else {
					Intent intent = new Intent(this,
							friendActivity.class);
					// friendList is assigned only through setFriendList; if that has not run, the
					// "friendsList" extra is null.
					intent.putExtra("friendsList", friendList);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the tap simply does nothing visible.
			e.printStackTrace();
		}
	}

	/**
	 * Accessed only through the static setFriendList and getFriendList and passed on as the
	 * "friendsList" extra.
	 */
	private String[] friendList;

	public void aboutOnClick(View v) {
		String abouttitle = getResources().getString(R.string.about_programm);
		String aboutmessage = getResources().getString(R.string.mes_about);
		// The message is the localized about text, a space, the version name, then a fixed web
		// address on a new line.
		app.client.showMessage(abouttitle,
				aboutmessage + " " + app.getVersionName() + "\n"
						+ "cabservice.example", this);
	}

	/**
	 * Both feedback rows open FeedbackActivity through the static instance and differ only in the
	 * "source" extra: "sendMessageDirector" here, "sendMessage" below.
	 */
	public void feedbackDirectorOnClick(View v) {
		Intent intent = new Intent(PreferenceActivity.instance,
				FeedbackActivity.class);
		intent.putExtra("source", "sendMessageDirector");
		PreferenceActivity.instance.startActivity(intent);

	}

	public void feedbackOnClick(View v) {
		Intent intent = new Intent(PreferenceActivity.instance,
				FeedbackActivity.class);
		intent.putExtra("source", "sendMessage");
		PreferenceActivity.instance.startActivity(intent);

	}

	/**
	 * Builds a row with a fixed white "+" label followed by a numeric field, so the user types
	 * only the digits. The field is prefilled from app.clientPhone with '+' removed. Save passes
	 * the field to PhoneclientNumberListener, and cancel goes to PreferenceOkClickListener.
	 */
	public void enterNumberClientOnClick(View v) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setPadding(8, 8, 8, 8);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setWeightSum(1f);
		TextView textView = new TextView(this);
		final EditText editText = new EditText(this);

		ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(editTextLayoutParams);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setText("+");
		linearLayout.addView(textView);
		linearLayout.addView(editText);
		// Caps input at 12 characters; combined with TYPE_CLASS_NUMBER, at most 12 digits can
		// follow the displayed "+".
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		editText.setText(app.clientPhone.replace("+", ""));
		String title = getResources().getString(R.string.set_phone_pref);
		String yes = getResources().getString(R.string.save);
		String no = getResources().getString(R.string.cancel);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(linearLayout).setTitle(title)
				.setPositiveButton(yes, new PhoneclientNumberListener(this, editText))
				.setNegativeButton(no, new PreferenceOkClickListener(this));
		alertDialog.show();
	}

	/**
	 * Same layout as enterNumberClientOnClick, but it edits the user's own phone: it is prefilled
	 * from app.phone and saved through PhoneNumberListener.
	 */
	public void enterNumberOnClick(View v) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setPadding(8, 8, 8, 8);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setWeightSum(1f);
		TextView textView = new TextView(this);
		final EditText editText = new EditText(this);

		ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(editTextLayoutParams);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setText("+");
		linearLayout.addView(textView);
		linearLayout.addView(editText);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		editText.setText(app.phone.replace("+", ""));
		String title = getResources().getString(R.string.set_phone_pref);
		String yes = getResources().getString(R.string.save);
		String no = getResources().getString(R.string.cancel);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(linearLayout).setTitle(title)
				.setPositiveButton(yes, new PhoneNumberListener(this, editText))
				.setNegativeButton(no, new PreferenceEmptyClickListener(this));
		alertDialog.show();
	}

	public void enterRefOnClick(View v) {
		// With no server name, null or empty, only a short toast appears. Otherwise the same
		// service-then-authentication gating as enterFriendOnClick applies before RefActivity
		// opens.
		if ((app.serverName == null) || app.serverName.equals("")) {
			String not_ip = getResources().getString(R.string.not_ip);
			Toast.makeText(getApplicationContext(), not_ip, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (app.lunchActivity.readPrefString("slugbaname").equals("")
					|| app.lunchActivity.readPrefString("tiptaxometra").equals("")) {
				startActivity(new Intent(this, SlugbaActivity.class));
			} else {
				if (app.phone.equals("") || app.phoneName.equals("")) {
					startActivity(new Intent(this, AuthenticationActivity.class));
				} else {
					startActivity(new Intent(this, RefActivity.class));
				}
			}
		}
	}

	public void exitOnClick(View v) {
		String title = getResources().getString(R.string.exit);
		String message = getResources().getString(R.string.mes_exit);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		String yes = getResources().getString(R.string.yes);
		String no = getResources().getString(R.string.not);
		// Non-cancelable confirmation: "yes" goes to PreferenceRetryClickListener and "no" to
		// PreferenceIgnoreClickListener, both given this activity.
		alertDialog.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(yes, new PreferenceRetryClickListener(this))
				.setNegativeButton(no, new PreferenceIgnoreClickListener(this));
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.create().show();
	}

	public void callDispOnClick(View v) {
		String dispatcherPhone = app.lunchActivity.readPrefString("phone_disp");
		if (dispatcherPhone.length() != 0) {
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it. A stored "12345" becomes the URI
			// "tel:12345".
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + dispatcherPhone));
			startActivity(callIntent);
		} else {
			String error = getResources().getString(R.string.error);
			String message = getResources().getString(
					R.string.mes_phone_disp_not_set);
			showMessageDialog(error, message);
		}
	}

	/**
	 * Unlike the phone dialogs, the password field has no length filter and no prefill; the typed
	 * code goes to PhoneCodeConfirmListener on save.
	 */
	public void enterPassOnClick(View v) {
		String save = getResources().getString(R.string.save);
		String cancel = getResources().getString(R.string.cancel);
		String title = getResources().getString(R.string.set_password_pref);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setPadding(8, 8, 8, 8);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setWeightSum(1f);
		final EditText editText = new EditText(this);
		editText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		linearLayout.addView(editText);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(linearLayout).setTitle(title)
				.setPositiveButton(save, new PhoneCodeConfirmListener(this, editText))
				.setNegativeButton(cancel, new PreferenceNeutralClickListener(this));
		alertDialog.show();
	}

	/**
	 * The static accessors take the activity explicitly, so callers must hold a PreferenceActivity
	 * reference, such as the static instance.
	 */
	public static void setFriendList(PreferenceActivity preferenceActivity,
			String[] friends) {
		preferenceActivity.friendList = friends;

	}

	public static String[] getFriendList(PreferenceActivity preferenceActivity) {
		return preferenceActivity.friendList;
	}

	public static TextView getMapTypeView(PreferenceActivity activity) {
		return activity.mapTypeView;
	}

	public static TextView getRefView(PreferenceActivity activity) {
		return activity.refView;
	}
}
