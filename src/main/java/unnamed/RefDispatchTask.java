/*
 * Runnable that keeps the phoneRef, poz and pcode values given at construction and passes them
 * unchanged to RefActivity's submitReferral when run.
 */
package unnamed;

import telsanix.activity.RefActivity;

public final class RefDispatchTask implements Runnable {
	
	final RefActivity activity;
	private final String phoneRef;
	private final String poz;
	private final String pcode;

	public RefDispatchTask(RefActivity activity, String phoneRef, String poz, String pcode) {
	    this.activity = activity;
	    this.phoneRef = phoneRef;
	    this.poz = poz;
	    this.pcode = pcode;
	}

	@Override
	public final void run() {
		activity.submitReferral(phoneRef, poz, pcode);
	}
}
