/*
 * Runnable that re-populates the history list when that screen's static instance exists. Otherwise
 * it does nothing.
 */
package unnamed;

import telsanix.activity.HistoryOrderActivity;

final class RefreshHistoryListTask implements Runnable {
	RefreshHistoryListTask(AppClient appActions) {
		owner = appActions;
	}

	public final void run() {
		try {
			if (HistoryOrderActivity.instance != null)
				HistoryOrderActivity.instance.populateList();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;
}
