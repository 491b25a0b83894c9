package unnamed;

import telsanix.activity.lunchActivity;

/**
 * Sends the message as the referral call sign (poz), with an empty phoneRef.
 */
public final class LunchMessageTask implements Runnable {
	
	final lunchActivity activity;
	private final String message;

	public LunchMessageTask(lunchActivity activity, String message) {
	    this.activity = activity;
	    this.message = message;
	}

	@Override
	public final void run() {
		activity.sendReferral("", this.message);
	}
}
