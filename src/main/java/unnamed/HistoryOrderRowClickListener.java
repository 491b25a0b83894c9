/*
 * Click listener for one order row that toggles the row's checked state in the history list and
 * records the row as the selected order. The action buttons are shown while the row is checked.
 * The row's top offset is saved on the activity and, when checking, used to put the row back at
 * that place after the list takes focus.
 */
package unnamed;

import android.view.View;

import telsanix.activity.HistoryOrderActivity;

final class HistoryOrderRowClickListener implements View.OnClickListener {
    final HistoryOrderAdapter adapter;
    private final int position;
    private final View itemView;
    private final int size;

    HistoryOrderRowClickListener(HistoryOrderAdapter historyOrderAdapterVar, int pos, View convertViewVar, int sz) {
        adapter = historyOrderAdapterVar;
        position = pos;
        itemView = convertViewVar;
        size = sz;
    }

    @Override
    public final void onClick(View view) {
        try {

            adapter.historyOrderActivity.listView.getCheckedItemPosition();
            // The index is stored on every tap, including a tap that unchecks the row.
            HistoryOrderActivity.setSelectedIndex(adapter.historyOrderActivity, position);
            // Without an item view the offset is -1.
            int top = (itemView == null) ? -1 : itemView.getTop();
            adapter.historyOrderActivity.savedPosition = top;
            System.out.println("size=" + String.valueOf(size) + " position=" + String.valueOf(position));
            // a second tap on a checked row unchecks it and hides the buttons
            if (adapter.historyOrderActivity.listView.isItemChecked(position) == true) {
                adapter.historyOrderActivity.imageButtonLayout.setVisibility(View.GONE);
                adapter.historyOrderActivity.listView.setItemChecked(position, false);

            } else {
                adapter.historyOrderActivity.listView.setItemChecked(position, true);
                adapter.historyOrderActivity.imageButtonLayout.setVisibility(View.VISIBLE);
                adapter.historyOrderActivity.listView.requestFocusFromTouch();
                // Puts the row back at its saved top offset after the list has taken focus.
                adapter.historyOrderActivity.listView.setSelectionFromTop(position, top);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
