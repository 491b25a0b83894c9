/*
 * Handles a tap on a favorites row by taking the row's displayed text as the full address and
 * passing it to the app's loadAddressFromHistory for the favorites screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import telsanix.activity.FavoriteActivity;
import telsanix.all.R;

public final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteActivity favoriteActivity;

    public FavoriteItemClickListener(FavoriteActivity favoriteActivityVar) {
        favoriteActivity = favoriteActivityVar;
    }

    @Override
    public final void onItemClick(AdapterView itemclicklistener,
            View v, int pos, long arg3) {

        // The address is read from the row's view rather than from adapter data, so it is exactly
        // the text the row shows.
        TextView txt = (TextView) v.findViewById(R.id.hystorytext3);
        String address = txt.getText().toString();
        favoriteActivity.app.fullAddress = address;

        favoriteActivity.app.loadAddressFromHistory(favoriteActivity.app.fullAddress, FavoriteActivity.instance);

    }
}
