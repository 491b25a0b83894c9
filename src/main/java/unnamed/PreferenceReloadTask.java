/*
 * Runnable calling updateCallDispView on PreferenceActivity.instance; it has no try/catch, so any
 * exception propagates out of run.
 */
package unnamed;

import telsanix.activity.PreferenceActivity;

final class PreferenceReloadTask implements Runnable {

	final ServerLink owner;

	PreferenceReloadTask(final ServerLink owner) {
		this.owner = owner;
	}

	public final void run() {
		PreferenceActivity.instance.updateCallDispView();
	}
}
