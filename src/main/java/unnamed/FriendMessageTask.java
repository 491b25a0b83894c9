/*
 * Runnable that resets friendActivity after an action: it clears the search text, reloads contacts
 * with an empty filter, empties selectedPhones, then shows the message under the localized message
 * title.
 */
package unnamed;

import android.util.Log;

import telsanix.activity.friendActivity;
import telsanix.all.R;

public final class FriendMessageTask implements Runnable {
	
	final friendActivity activity;
	private final String message;

	public FriendMessageTask(friendActivity activity, String message) {
	    this.activity = activity;
	    this.message = message;
	}

	@Override
	public final void run() {
		
		// An exception at any step is logged and ends the remaining steps.
		try {
			friendActivity.getSearchView(activity).setText("");
			friendActivity.loadContactsFor(activity, "");
			String message = activity.getResources().getString(R.string.message);
			activity.selectedPhones.clear();
			activity.showMessage(message, this.message);
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}

	}
}
