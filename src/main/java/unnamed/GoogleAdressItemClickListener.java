/*
 * Handles a tap on a row of the history list in the Google address screen by passing that row's
 * map and the screen to the shared app object's applyAddressMap.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import telsanix.activity.AdressActivityGoogle;

public final class GoogleAdressItemClickListener implements AdapterView.OnItemClickListener {
    final AdressActivityGoogle adressActivityGoogle;

    public GoogleAdressItemClickListener(AdressActivityGoogle adressActivityGoogleVar) {
        adressActivityGoogle = adressActivityGoogleVar;
    }

    @Override
    public final void onItemClick(AdapterView itemclicklistener,
            View v, int position, long arg3) {
        // The tapped position indexes the history list directly, so it must match the adapter's
        // row order.
        adressActivityGoogle.app.applyAddressMap((HashMap) AdressActivityGoogle.getHistoryList(adressActivityGoogle).get(position),
                AdressActivityGoogle.instance);
    }
}
