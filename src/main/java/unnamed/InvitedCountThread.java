/*
 * Fetches the friend names from the client on a background thread, stores them on the activity,
 * then posts InvitedCountRunnable to update the label.
 */
package unnamed;

import telsanix.activity.PreferenceActivity;

public final class InvitedCountThread extends Thread {

	public InvitedCountThread(PreferenceActivity activity) {
		this.activity = activity;
	}

	final PreferenceActivity activity;

	@Override
	public final void run() {
		String[] persons = activity.app.client.getFriends();
		PreferenceActivity.setFriendList(activity, persons);
		// Only a non-null stored list leads to the update, which goes to the static instance's
		// handler rather than through the activity field.
		if (PreferenceActivity.getFriendList(activity) != null) {
			PreferenceActivity.instance.handler
					.post(new InvitedCountRunnable(this));

		}
	}

}
