/*
 * Puts the invited-friends count into the preference screen's reference view, using the friend
 * list that InvitedCountThread stored.
 */
package unnamed;

import telsanix.activity.PreferenceActivity;
import telsanix.all.R;

final class InvitedCountRunnable implements Runnable {

	InvitedCountRunnable(InvitedCountThread thread) {
		this.thread = thread;
	}

	final InvitedCountThread thread;

	@Override
	public final void run() {
		try {
			int invitedCount = PreferenceActivity.getFriendList(thread.activity).length;
			String cnt = String.valueOf(invitedCount);
			String invited = thread.activity.getResources().getString(
					R.string.invited);
			// A list of 3 names gives the invited string, a space, then "3"; any exception is
			// printed and the label stays as it was.
			PreferenceActivity.getRefView(thread.activity).setText(
					invited + " " + cnt);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
