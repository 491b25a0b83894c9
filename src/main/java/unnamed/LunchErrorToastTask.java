/*
 * Runnable that reports one error on lunchActivity in two ways: a message dialog titled with the
 * localized error string, then a short toast with the same text shown through the app context.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import telsanix.activity.lunchActivity;
import telsanix.all.R;

public final class LunchErrorToastTask implements Runnable {
	
	final lunchActivity activity;
	private final String message;

	public LunchErrorToastTask(lunchActivity activity, String message) {
		super();
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {

		// Any exception is logged and swallowed, so if showMessage throws, the toast is skipped.
		try {
			String error = activity.getResources().getString(R.string.error);
			activity.showMessage(error, this.message);
			Toast.makeText(lunchActivity.getApp(activity), this.message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
