package unnamed;

import telsanix.activity.RefActivity;

/**
 * Carries three values into submitReferral so the call can run off the caller's thread, passed in
 * constructor order.
 */
public final class RefDispatchTask implements Runnable {
	
	final RefActivity activity;
	private final String value1;
	private final String value2;
	private final String value3;

	public RefDispatchTask(RefActivity activity, String value1, String value2, String value3) {
	    this.activity = activity;
	    this.value1 = value1;
	    this.value2 = value2;
	    this.value3 = value3;
	}

	@Override
	public final void run() {
		activity.submitReferral(value1, value2, value3);
	}
}
