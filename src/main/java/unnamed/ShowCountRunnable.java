/*
 * Sets the order badge on the static launch activity instance to the number of entries in
 * app.orders.
 */
package unnamed;

import telsanix.activity.lunchActivity;

final class ShowCountRunnable implements Runnable {
	final ServerLink owner;

	ShowCountRunnable(ServerLink owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		lunchActivity.instance.updateOrdersBadge(owner.app.orders.length);
	}
}
