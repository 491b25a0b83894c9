/*
 * List adapter for the order history screen that lets SimpleAdapter bind each row from the
 * historyorderitem layout. It then shows the row's icon only when the order's "otziv" value is
 * non-empty. It also attaches a click listener to the row layout that handles selection.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telsanix.activity.HistoryOrderActivity;
import telsanix.all.R;

public final class HistoryOrderAdapter extends SimpleAdapter {
    final HistoryOrderActivity historyOrderActivity;
    /**
     * The count handed to each row listener, which only prints it.
     */
    private final int size;
    /**
     * Row maps read by position for the "otziv" check; they must be in the same order as the data
     * list given to SimpleAdapter.
     */
    private final ArrayList historyItems;

    public HistoryOrderAdapter(HistoryOrderActivity historyOrderActivityVar,
            Context context, List data,
            String[] from, int[] to, ArrayList historyItemsList, int sz) {
        super(context, data, R.layout.historyorderitem, from, to);
        historyOrderActivity = historyOrderActivityVar;
        historyItems = historyItemsList;
        size = sz;
    }

    @Override
    public final View getView(final int position, final View convertView,
            ViewGroup parent) {
        // The superclass inflates or reuses the row and fills the mapped views first, so the icon
        // visibility below is set again on every bind, recycled rows included.
        final View v = super.getView(position, convertView, parent);
        ImageView imageButton1 = (ImageView) v.findViewById(R.id.imageButton1);
        // A null "otziv" would throw here, so every row map needs that key, at least as an empty
        // string.
        if ( ((String)(((HashMap)historyItems.get(position)).get("otziv")) ).equals("") ) {
            imageButton1.setVisibility(View.GONE);
        } else {
            imageButton1.setVisibility(View.VISIBLE);
        }
        final LinearLayout relLayout = (LinearLayout) v.findViewById(R.id.RelativeLayoutOrder);
        // A new listener is made on every bind.
        relLayout.setOnClickListener(new HistoryOrderRowClickListener(this, position, v, size));
        return v;
    }


}
