/*
 * Dialog click listener for the order history screen whose onClick is empty, so choosing that
 * button has no effect of its own.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.HistoryOrderActivity;

public final class HistoryOrderCancelClickListener implements DialogInterface.OnClickListener {
    final HistoryOrderActivity historyOrderActivity;

    public HistoryOrderCancelClickListener(HistoryOrderActivity historyOrderActivityVar) {
        historyOrderActivity = historyOrderActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

    }
}
