/*
 * Runnable that dismisses friendActivity's progress dialog; any exception from getting or
 * dismissing it is logged under the toast tag instead of being thrown.
 */
package unnamed;

import android.util.Log;

import telsanix.activity.friendActivity;

public final class FriendDismissTask implements Runnable {
	
	final friendActivity activity;
	public FriendDismissTask(friendActivity activity) {
	    super();
	    this.activity = activity;
	}

	@Override
	public final void run() {
		
		try {
			friendActivity.getProgressDialog(activity).dismiss();
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}

	}
}
