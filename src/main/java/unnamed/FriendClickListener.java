/*
 * Dialog button listener that passes the string captured at construction to friendActivity's
 * addFriend, whatever button index was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.friendActivity;

public final class FriendClickListener implements DialogInterface.OnClickListener {
	
	final friendActivity activity;
	private final String value;
	public FriendClickListener(friendActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}



	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.addFriend(value);
	}
}
