/*
 * Feedback form: on send it reads the email, name, message and category fields and, when the
 * message is not blank, hands them to a FeedbackSubmitThread together with the intent's "source"
 * extra. A blank message stops the send and shows an error dialog instead. The progress, error and
 * notification dialogs are public, and their listeners each get this activity. The static instance
 * and the UI-thread handler are how objects outside the screen reach it.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import unnamed.FeedbackCancelClickListener;
import unnamed.FeedbackCloseClickListener;
import unnamed.FeedbackKeyListener;
import unnamed.FeedbackSubmitThread;

import telsanix.all.R;
import telsanix.all.myApp;

/**
 * Feedback form started from the settings tab. The "source" extra names the server script
 * ("sendMessage" or "sendMessageDirector") that FeedbackSubmitThread calls.
 */
public class FeedbackActivity extends Activity {

	/**
	 * Overwritten by every onCreate, so it points at the most recently created form, and nothing
	 * here ever clears it.
	 */
	public static FeedbackActivity instance;
	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper and anything posted to it runs on the UI thread.
	 */
	public Handler handler = new Handler();
	public myApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);
		instance = this;
		app = (myApp) getApplication();
	}

	public void sendOnClick(View v) {
		String email = ((EditText) findViewById(R.id.feedbackEmail)).getText().toString();
		String name = ((EditText) findViewById(R.id.feedbackName)).getText().toString();
		String msg = ((EditText) findViewById(R.id.feedbackMessage)).getText().toString();
		// String.valueOf turns a missing selection into the text "null" rather than throwing.
		String category = String.valueOf(((Spinner) findViewById(R.id.feedbackCategory)).getSelectedItem());
		// The message is the only required field, and whitespace alone counts as empty; email and
		// name may be blank.
		if (msg.trim().length() == 0) {
			showErrorDialog(getString(R.string.enter_error), getString(R.string.l_message));
			return;
		}
		// The thread starts itself.
		new FeedbackSubmitThread(app, email, name, msg, category, getIntent().getStringExtra("source"));
	}

	/**
	 * Not cancelable, so back and outside touches do not close it; key events go to
	 * FeedbackKeyListener, and the caller keeps the returned dialog to dismiss it.
	 */
	public final ProgressDialog showProgressDialog(String msg) {
		ProgressDialog result = new ProgressDialog(this);
		result.setMessage(msg);
		result.setCancelable(false);
		result.setOnKeyListener(new FeedbackKeyListener(this));
		result.show();
		return result;
	}

	public final void showErrorDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok), new FeedbackCancelClickListener(this));
		builder.create().show();
	}

	/**
	 * Same as showErrorDialog except that OK is wired to FeedbackCloseClickListener instead of
	 * FeedbackCancelClickListener.
	 */
	public final void showNotificationDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok), new FeedbackCloseClickListener(this));
		builder.create().show();
	}
}
