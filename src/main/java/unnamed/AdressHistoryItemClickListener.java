/*
 * Handles a tap on a row of the address history list by passing that row's map, together with the
 * address screen, to the shared app object's applyAddressMap.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import telsanix.activity.AdressActivity;

public final class AdressHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final AdressActivity historyActivity;

    public AdressHistoryItemClickListener(AdressActivity historyActivityVar) {
        historyActivity = historyActivityVar;
    }

    @Override
    public final void onItemClick(
            AdapterView parent, View view, int position, long id) {
        // The tapped position indexes the history list directly, so that list must hold the
        // adapter's rows in the same order.
        historyActivity.app.applyAddressMap((HashMap) AdressActivity.getHistoryList(historyActivity).get(position), AdressActivity.instance);
    }
}
