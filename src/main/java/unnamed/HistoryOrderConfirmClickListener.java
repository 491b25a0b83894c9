/*
 * Dialog click listener that passes the id of the selected order, taken from column 0 of its row
 * in historyOrders, to the history screen's sendRequest.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.HistoryOrderActivity;

public final class HistoryOrderConfirmClickListener implements DialogInterface.OnClickListener {
    final HistoryOrderActivity historyOrderActivity;

    public HistoryOrderConfirmClickListener(HistoryOrderActivity historyOrderActivityVar) {
        historyOrderActivity = historyOrderActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The selected index must not be -1 here, or the lookup throws.
        String order_id = historyOrderActivity.app.historyOrders[HistoryOrderActivity.getSelectedOrder(historyOrderActivity)][0];
        historyOrderActivity.sendRequest(order_id);
    }
}
