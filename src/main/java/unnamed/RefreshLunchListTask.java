/*
 * Runnable that updates the launch activity's order badge to the current order count and
 * re-populates the order list if that screen is open.
 */
package unnamed;

import telsanix.activity.ListOrderActivity;
import telsanix.activity.lunchActivity;

final class RefreshLunchListTask implements java.lang.Runnable {
	RefreshLunchListTask(AppClient appActions) {
		owner = appActions;
	}

	public final void run() {
		try {
			// The badge updates even when the list screen is closed. A null orders array throws
			// and is printed.
			lunchActivity.instance.updateOrdersBadge(owner.app.orders.length);
			if (ListOrderActivity.instance != null)
				ListOrderActivity.instance.populateList();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;
}
