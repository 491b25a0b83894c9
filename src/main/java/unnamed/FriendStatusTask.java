/*
 * Runnable that passes its stored message to friendActivity's sendReference and does nothing else.
 */
package unnamed;

import telsanix.activity.friendActivity;

public final class FriendStatusTask implements Runnable {
	
	final friendActivity activity;
	private final String message;

	public FriendStatusTask(friendActivity activity, String message) {
	    this.activity = activity;
	    this.message = message;
	}

	@Override
	public final void run() {
		activity.sendReference(this.message);
	}
}
