/*
 * Lists the device's phone contacts as rows with a checkbox, name and number, and collects chosen
 * numbers into selectedPhones for invitations. Each change to the search text runs a new contacts
 * query and rebuilds every row. Clicking a row or its checkbox adds or removes the number. The
 * invite button asks for confirmation with the joined numbers. sendReference posts a number to the
 * server and turns the reply codes into a message, sending UI work through
 * app.mainActivity.handler. Generated view ids are derived from the contact id, and onClick relies
 * on this to find each row's checkbox and number.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.FriendBackKeyListener;
import unnamed.FriendClickListener;
import unnamed.FriendCancelClickListener;
import unnamed.FriendOkClickListener;
import unnamed.FriendStatusTask;
import unnamed.FriendMessageTask;
import unnamed.FriendDismissTask;
import unnamed.FriendErrorToastTask;
import unnamed.FriendListRefreshThread;
import unnamed.ResolveInfoAdapter;
import unnamed.ShareIntentClickListener;

import telsanix.all.R;
import telsanix.all.myApp;

public class friendActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	/**
	 * Set to the newest screen in onCreate and never cleared, even in onDestroy.
	 */
	public static friendActivity instance;
	public Handler handler = new Handler();
	/**
	 * Chosen numbers in the order they were picked. Every handler checks contains before adding,
	 * so no number appears twice, and removal uses String equality.
	 */
	public ArrayList selectedPhones = new ArrayList();
	public myApp app;
	private LinearLayout contactsLayout;
	private MultiAutoCompleteTextView searchView;

	public static MultiAutoCompleteTextView getSearchView(
			friendActivity activity) {
		return activity.searchView;
	}

	/**
	 * Holds only the most recent progress dialog; showProgress replaces it and loadContacts
	 * dismisses it.
	 */
	private AlertDialog progressDialog;

	public static AlertDialog getProgressDialog(friendActivity activity) {
		return activity.progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_activity);
		instance = this;

		app = (myApp) getApplication();

		searchView = (MultiAutoCompleteTextView) findViewById(R.id.autoCompleteTextViewSearch);
		searchView.addTextChangedListener(this);

		contactsLayout = (LinearLayout) findViewById(R.id.LinearLayoutTarif);
		// A null filter means no selection clause, so every phone row is listed.
		loadContacts(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The dialog cannot be cancelled; key presses go to the FriendBackKeyListener.
	 */
	private void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);

		progressDialog.setCancelable(false);
		progressDialog.onBackPressed();
		progressDialog.setOnKeyListener(new FriendBackKeyListener(this));
		progressDialog.show();
	}

	public final void showMessage(String title, String message) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Add the buttons
		String ok = getResources().getString(R.string.ok);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(ok, new FriendOkClickListener(this));

		// Set other dialog properties
		builder.setInverseBackgroundForced(true);

		// Create the AlertDialog
		builder.create().show();

	}

	/**
	 * The progress dialog opens before the worker thread starts; FriendStatusTask runs off the
	 * main thread.
	 */
	public final void addFriend(String phone) {
		showProgress("Загрузка");
		Thread addFriendThread = new Thread(new FriendStatusTask(this, phone));
		addFriendThread.start();

	}

	/**
	 * Does nothing but report an error unless a server was chosen earlier. The reply is a
	 * ';'-separated list of "code,number" records, and each known code adds one line. For example,
	 * "1,+71112223344;0,+72223334455" gives a sent line, then a not-found line. Other codes add
	 * nothing.
	 */
	public final void sendReference(String referenceTo) {
		if (!app.serverName.equals("")) {

			String resultStr = "";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phoneRef", URLEncoder
					.encode(referenceTo)));

			String result = app.client.postRequest("http://" + app.serverName
					+ "/clientService/addFriend2.php", params);
			// These sentinel replies skip parsing, and the raw reply is shown as the error text.
			if (!result.equals("connectionerror") && !result.equals("error")
					&& !result.equals("norecord")
					&& !result.contains("not connected")) {
				String[] records = result.split(";");
				for (int i = 0; i < records.length; i++) {
					String[] data = records[i].split(",");
					// A record without a comma has no data[1], so codes 0, 1 and 2 throw here, and
					// nothing in this method catches it.
					if (data[0].equals("0"))
						resultStr += getResources().getString(R.string.referal2)
								+ " "
								+ data[1]
								+ " "
								+ getResources().getString(R.string.not_find)
								+ "\n";

					else if (data[0].equals("1"))
						resultStr += getResources().getString(
								R.string.on_phone)
								+ " "
								+ data[1]
								+ " "
								+ getResources().getString(
										R.string.reference_success_send) + "\n";
					else if (data[0].equals("2"))
						resultStr += getResources().getString(R.string.referal2)
								+ " "
								+ data[1]
								+ " "
								+ getResources().getString(R.string.ref_set)
								+ "\n";

				}

			} else {
				showError(result);
			}
			// The message and the list refresh happen only when at least one line was built.
			if (resultStr.trim().length() > 0) {
				app.mainActivity.handler.post(new FriendMessageTask(this, resultStr));
				new FriendListRefreshThread(this).start();
			}

			// Posted on every path that reaches a server, including errors, so the progress dialog
			// always gets a dismiss request.
			app.mainActivity.handler.post(new FriendDismissTask(this));

		} else
			showError(getResources().getString(R.string.server_not_set));

	}

	/**
	 * Errors are dropped when no main activity exists to post to.
	 */
	private void showError(final String error) {
		if (app.mainActivity != null)
			app.mainActivity.handler.post(new FriendErrorToastTask(this, error));

	}

	public static void loadContactsFor(friendActivity activity, String filtering) {
		activity.loadContacts(filtering);
	}

	/**
	 * Runs on the caller's thread and rebuilds the whole list, so every new row starts unchecked,
	 * while selectedPhones keeps earlier choices.
	 */
	private void loadContacts(String filtering) {

		showProgress("Загрузка списка контактов");
		contactsLayout.removeAllViews();

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String projection[] = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };

		String selection = null;
		String[] selectionArgs = null;
		// With two or more characters there are four patterns, for example "ann" gives "%ann%",
		// "%ann%", "%Ann%" and "%ANN%". These match the number and three casings of the name. A
		// one-character or empty filter uses three patterns, and "" becomes "%%", which matches
		// every row.
		if (filtering != null) {
			if (filtering.length() > 1) {
				String startChar = filtering.substring(0, 1);
				String restOfString = filtering.substring(1,
						filtering.length());

				selection = ContactsContract.CommonDataKinds.Phone.NUMBER
						+ " LIKE ?"
						+ " OR "
						+ ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?"
						+ " OR "
						+ ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?"
						+ " OR "
						+ ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
				selectionArgs = new String[] { "%" + filtering + "%",
						"%" + filtering + "%",
						"%" + startChar.toUpperCase() + restOfString + "%",
						"%" + filtering.toUpperCase() + "%" };

			} else {
				selection = ContactsContract.CommonDataKinds.Phone.NUMBER
						+ " LIKE ?" + " OR "
						+ ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?"
						+ " OR "
						+ ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
				selectionArgs = new String[] { "%" + filtering + "%",
						"%" + filtering + "%",
						"%" + filtering.toUpperCase() + "%" };
			}

		}

		// Rows come sorted by display name with locale-aware collation.
		Cursor contacts = getContentResolver().query(uri, projection, selection,
				selectionArgs, ContactsContract.Contacts.DISPLAY_NAME
						+ " COLLATE LOCALIZED " + "ASC");

		LinearLayout contactLayout;
		TableLayout rowsLayout;
		TableRow row, phoneRow;
		CheckBox checkBox;
		TextView nameView, phoneView;
		String[] columns = new String[] {
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		while (contacts.moveToNext()) {
			int id = contacts.getInt(contacts.getColumnIndex("_id"));
			String name = contacts.getString(contacts
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phone = contacts
					.getString(contacts
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			myApp.getDisplayMetrics(this);
			contactLayout = new LinearLayout(this);
			contactLayout.setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams linearLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutParams checkBoxLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams tableLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

			contactLayout.setLayoutParams(linearLayoutParams);
			contactLayout.setOnClickListener(this);
			// For contact id 42, the row gets id 42, its checkbox 10042 and its number view
			// 100042; onClick reverses this arithmetic.
			contactLayout.setId(id);
			checkBox = new CheckBox(this);
			checkBox.setLayoutParams(checkBoxLayoutParams);
			checkBox.setOnClickListener(this);
			// checkbox and phone view ids are derived from the contact id
			checkBox.setId(id + 10000);
			checkBox.setChecked(false);
			contactLayout.addView(checkBox);

			rowsLayout = new TableLayout(this);

			rowsLayout.setLayoutParams(tableLayoutParams);

			row = new TableRow(this);
			row.setGravity(Gravity.CENTER_HORIZONTAL);

			nameView = new TextView(this);
			nameView.setText(name);
			nameView.setTextSize(20);
			row.addView(nameView);

			phoneRow = new TableRow(this);
			phoneRow.setLayoutParams(checkBoxLayoutParams);
			phoneView = new TextView(this);
			phoneView.setId(id + 100000);
			phoneView.setText(phone);
			phoneView.setTextSize(12);
			phoneRow.addView(phoneView);

			rowsLayout.addView(row);
			rowsLayout.addView(phoneRow);

			contactLayout.addView(rowsLayout, tableLayoutParams);

			contactsLayout.addView(contactLayout);
		}
		// The cursor is closed before the dialog is dismissed, once every row is added.
		contacts.close();
		// Closes the progress dialog opened at the top of this method.
		progressDialog.dismiss();
	}

	/**
	 * Strips spaces and dashes, then needs '+' followed by 11 to 13 digits. For example, "+7 900
	 * 123-45-67" becomes "+79001234567" and passes, while "8 900 1234567" fails for lack of '+'.
	 */
	public void textBoxOnClick(View view) {
		View contactLayout = (View) view.getParent();
		CheckBox checkBox = (CheckBox) contactLayout
				.findViewById(R.id.checkBox1);
		String phone = ((TextView) view.findViewById(R.id.hystorytext3))
				.getText().toString().trim().replace(" ", "").replace("-", "");
		if (!phone.matches("^\\+[0-9]{11,13}$")) {
			String error = getResources().getString(R.string.error);
			String wrongFormat = getResources()
					.getString(R.string.wrong_format);
			String nomer = getResources().getString(R.string.nomer);

			showMessage(error, nomer + " " + phone + " " + wrongFormat);
			checkBox.setChecked(false);

		} else {

			// The click itself does not toggle the box, so this flips it: a number is added only
			// when unchecked and absent, and otherwise removed.
			if (!checkBox.isChecked() && !selectedPhones.contains(phone)) {
				selectedPhones.add(phone);
				checkBox.setChecked(true);

			} else {
				selectedPhones.remove(phone);
				checkBox.setChecked(false);
			}
		}

	}

	/**
	 * By the time this runs, the click has already toggled the box, so isChecked is the new state.
	 */
	public void checkBoxOnClick(View view) {
		try {
			CheckBox checkBox = (CheckBox) view;
			// Looks two levels up from the checkbox to find the row holding hystorytext3.
			View contactLayout = (View) view.getParent().getParent();

			String phone = ((TextView) contactLayout
					.findViewById(R.id.hystorytext3)).getText().toString()
					.trim().replace(" ", "").replace("-", "");

			if (!phone.matches("^\\+[0-9]{11,13}$")) {
				String error = getResources().getString(R.string.error);
				String wrongFormat = getResources().getString(
						R.string.wrong_format);
				String nomer = getResources().getString(R.string.nomer);
				showMessage(error, nomer + " " + phone + " " + wrongFormat);
				checkBox.setChecked(false);

			} else {
				// A checked box with a number already present falls to the else branch and removes
				// it.
				if (checkBox.isChecked() && !selectedPhones.contains(phone))
					selectedPhones.add(phone);

				else
					selectedPhones.remove(phone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty selection shows nothing. Numbers are joined with ", ", for example [a, b, c] gives
	 * "a, b, c".
	 */
	public void ButtonContactOnClick(View view) {
		String on_phone = getResources().getString(R.string.on_phone);
		String send_invite = getResources().getString(R.string.send_invite);
		String invitationNote = getResources().getString(
				R.string.will_be_sent_an_invitation);

		if (selectedPhones.size() == 0)
			return;
		String phones = "";
		for (int i = 0; i < selectedPhones.size(); i++) {
			if (i < selectedPhones.size() - 1)
				phones += selectedPhones.get(i) + ", ";
			else
				phones += selectedPhones.get(i);
		}
		String message = on_phone + " " + phones + " " + invitationNote;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Add the buttons
		String cancel = getResources().getString(R.string.cancel);
		String submit = getResources().getString(R.string.submit);
		builder.setTitle(send_invite).setMessage(message).setCancelable(false)
				.setPositiveButton(submit, new FriendClickListener(this, phones))
				.setNegativeButton(cancel, new FriendCancelClickListener(this));

		// Set other dialog properties
		builder.setInverseBackgroundForced(true);

		// Create the AlertDialog
		builder.create().show();

	}

	/** Share chooser: the apps that send text, and the invitation text to the one picked. */
	public void shareOnClick(View view) {
		// Lists every activity that accepts a plain-text ACTION_SEND; ShareIntentClickListener
		// gets the adapter to look up the chosen entry.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfoAdapter adapter = new ResolveInfoAdapter(this, getPackageManager().queryIntentActivities(intent, 0).toArray());
		new AlertDialog.Builder(this).setTitle(R.string.l_share).setAdapter(adapter, new ShareIntentClickListener(this, adapter)).show();
	}

	public void buttonBackOnClick(View view) {
		finish();

	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke runs a new contacts query with the full field text.
		loadContacts(s.toString());

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View view) {
		try {

			// The class-name test tells checkbox clicks from row clicks; any view class whose name
			// contains "CheckBox" counts.
			if (view.getClass().getName().contains("CheckBox")) {
				CheckBox checkBox = (CheckBox) view;
				if (checkBox != null && checkBox.isChecked()) {

					// From checkbox id 10042, the number view id is 10042 - 10000 + 100000 =
					// 100042, found under the checkbox's parent row. Unlike the other handlers,
					// the number is added without stripping spaces or dashes and without a format
					// check.
					String phone = ((TextView) ((View) view.getParent())
							.findViewById(view.getId() - 10000
									+ 100000)).getText().toString()
							.trim();
					// Unlike the textBoxOnClick path, this adds the number without format checking
					// and without stripping spaces and dashes.
					if (!selectedPhones.contains(phone))
						selectedPhones.add(phone);

				} else {

					String phone = ((TextView) ((View) view.getParent())
							.findViewById(view.getId() - 10000
									+ 100000)).getText().toString()
							.trim();
					selectedPhones.remove(phone);
				}
			}

			else {
				// A row click does not toggle its checkbox, so the box (row id + 10000) is flipped
				// here, and the number (row id + 100000) is added or removed to match.
				CheckBox checkBox = (CheckBox) view.findViewById(view.getId()
						+ 10000);
				if (checkBox != null && checkBox.isChecked()) {
					checkBox.setChecked(false);
					String phone = ((TextView) view.findViewById(view.getId()
							+ 100000)).getText().toString().trim();
					selectedPhones.remove(phone);

				} else {
					checkBox.setChecked(true);
					String phone = ((TextView) view.findViewById(view.getId()
							+ 100000)).getText().toString().trim();
					if (!selectedPhones.contains(phone))
						selectedPhones.add(phone);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
