/*
 * Runnable that refreshes the order list through the app client on whatever thread runs it.
 */
package unnamed;

import telsanix.activity.HistoryOrderActivity;

public final class HistoryOrderRefreshTask implements Runnable {
    final HistoryOrderActivity historyOrderActivity;

    public HistoryOrderRefreshTask(HistoryOrderActivity historyOrderActivityVar) {
        historyOrderActivity = historyOrderActivityVar;
    }

    @Override
    public final void run() {
        historyOrderActivity.app.client.refreshOrders();
    }
}
