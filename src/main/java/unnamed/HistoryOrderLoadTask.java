/*
 * Background task that sends an order request for one key through the app client and posts the
 * reply to the history screen's handler, where HistoryOrderResultTask handles it.
 */
package unnamed;

import telsanix.activity.HistoryOrderActivity;

public final class HistoryOrderLoadTask implements Runnable {
    final HistoryOrderActivity historyOrderActivity;
    final String key;

    public HistoryOrderLoadTask(HistoryOrderActivity historyOrderActivityVar, String keyVar) {
        historyOrderActivity = historyOrderActivityVar;
        key = keyVar;
    }

    @Override
    public final void run() {
        String result = historyOrderActivity.app.client.requestOrder(key);
        historyOrderActivity.handler.post(new HistoryOrderResultTask(this, result));
    }
}
