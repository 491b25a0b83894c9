/*
 * Runnable that shows one status message on RefActivity in two ways: as the text of the
 * statusTextView and as a short toast.
 */
package unnamed;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import telsanix.activity.RefActivity;
import telsanix.all.R;

public final class RefStatusToastTask implements Runnable {
	
	final RefActivity activity;
	private final String message;

	public RefStatusToastTask(RefActivity activity, String message) {
	    this.activity = activity;
	    this.message = message;
	}

	@Override
	public final void run() {
		
		
		// An exception is logged and swallowed; if the status view is missing, the cast result is
		// null, setText throws, and the toast is skipped.
		try {
			TextView textView = (TextView)activity.findViewById(R.id.statusTextView);
			textView.setText(this.message);
			Toast.makeText(activity.app, this.message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
