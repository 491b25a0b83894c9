/*
 * Dialog button listener tied to friendActivity whose onClick is empty, so pressing its button
 * runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.friendActivity;

public final class FriendOkClickListener implements DialogInterface.OnClickListener {
	
	final friendActivity activity;
	public FriendOkClickListener(friendActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
