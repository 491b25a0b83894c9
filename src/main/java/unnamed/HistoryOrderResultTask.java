package unnamed;

import android.view.View;

import telsanix.activity.HistoryOrderActivity;

/**
 * Shows the server reply for an order request. On "ok" it removes the selected order from the
 * list.
 */
final class HistoryOrderResultTask implements Runnable {
    final HistoryOrderLoadTask task;
    private final String result;

    HistoryOrderResultTask(HistoryOrderLoadTask taskVar, String resultStr) {
        task = taskVar;
        result  = resultStr;
    }

    @Override
    public final void run() {
        // A null result would throw here, and any unknown reply is ignored.
        if (result.equals("connectionerror")) {
            task.historyOrderActivity.app.client.showConnectionError(HistoryOrderActivity.instance);
        } else {
            if (result.equals("error")) {
                task.historyOrderActivity.app.client.showError(HistoryOrderActivity.instance);
            } else {
                if (result.equals("ok")){
                    // copy every row except the selected one
                    String[][] histOrderRows = new String[task.historyOrderActivity.app.historyOrders.length-1][];
                    int k = 0;
                    for (int i = 0; i < task.historyOrderActivity.app.historyOrders.length; i++) {
                        if (i != HistoryOrderActivity.getSelectedOrder(task.historyOrderActivity)) {
                            histOrderRows[k]= task.historyOrderActivity.app.historyOrders[i];
                            k++;
                        }
                    }

                    task.historyOrderActivity.listView.requestFocusFromTouch();
                    task.historyOrderActivity.listView.setItemChecked(HistoryOrderActivity.getSelectedIndex(task.historyOrderActivity), false);
                    // The selection is cleared only after the copy, which still needs the index.
                    HistoryOrderActivity.setSelectedIndex(task.historyOrderActivity, -1);
                    task.historyOrderActivity.imageButtonLayout.setVisibility(View.GONE);

                    // The trimmed array is assigned before populateList so the list is rebuilt
                    // without the removed order.
                    task.historyOrderActivity.app.historyOrders = histOrderRows;
                    task.historyOrderActivity.populateList();

                }

            }
        }
    }
}
