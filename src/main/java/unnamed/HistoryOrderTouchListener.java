/*
 * Touch listener for the history screen that, when a gesture ends or is cancelled, unchecks the
 * selected row, resets the selected index to -1 and hides the action buttons.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import telsanix.activity.HistoryOrderActivity;

public final class HistoryOrderTouchListener implements View.OnTouchListener {
    final HistoryOrderActivity historyOrderActivity;

    public HistoryOrderTouchListener(HistoryOrderActivity historyOrderActivityVar) {
        historyOrderActivity = historyOrderActivityVar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                historyOrderActivity.listView.setItemChecked(HistoryOrderActivity.getSelectedIndex(historyOrderActivity), false);
                HistoryOrderActivity.setSelectedIndex(historyOrderActivity, -1);
                historyOrderActivity.imageButtonLayout.setVisibility(View.GONE);
                break;
            }
        }
        // Returning false never consumes the touch, so the view's own touch and click handling
        // still runs afterwards.
        return false;
    }
}
