/*
 * Handles a tap on a search result in the address screen. It copies the row's organisation id,
 * region, city and street fields into the shared app object: the from* fields when
 * addressDirection is "otkuda", the to* fields when it is "kuda". A row with an empty "idorg"
 * opens DomActivity with the last search text as "findtext". Any other row takes its "street"
 * value as the full address and opens lunchActivity. The address screen is finished in every case.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;

import telsanix.activity.AdressActivity;
import telsanix.activity.DomActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;

public final class AdressItemClickListener implements AdapterView.OnItemClickListener {
    final AdressActivity adressActivity;

    public AdressItemClickListener(AdressActivity adressActivityVar) {
        adressActivity = adressActivityVar;
    }

    @Override
    public final void onItemClick(AdapterView itemclicklistener,
            View v, int position, long arg3) {
        // The direction string alone chooses which set of app fields is written; any other value
        // writes nothing.
        if (adressActivity.app.addressDirection.equals("otkuda")) {
            // Every field is read from the result map at the tapped position, so the result list
            // must match the adapter's rows; a missing key stores null.
            adressActivity.app.fromOrgId = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("idorg");
            adressActivity.app.fromRegion = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("region");
            adressActivity.app.fromCity = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("city");
            // The street first comes from "street2" and is replaced by "street" below only when
            // the row carries an organisation id.
            adressActivity.app.fromStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("street2");
            adressActivity.app.fromIdStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("idstreet");
            // The address id is cleared and the point mode set to "get" before either branch runs.
            adressActivity.app.fromIdAdres = "";
            adressActivity.app.fromPoint = "get";
            // An empty organisation id leads to DomActivity with the last search text; a null id
            // would throw here instead.
            if (adressActivity.app.fromOrgId.equals("")) {
                Intent domactivity = new Intent(AdressActivity.instance, DomActivity.class);
                domactivity.putExtra("findtext", AdressActivity.getLastText(adressActivity));
                AdressActivity.instance.startActivity(domactivity);
            } else {
                // With an organisation id, the "street" value overwrites the "street2" value and
                // becomes the whole address, and the house is left empty.
                adressActivity.app.fromStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("street");
                adressActivity.app.fullAddress = adressActivity.app.fromStreet;

                adressActivity.app.fromDom = "";
                Intent postactivity = new Intent(AdressActivity.instance, lunchActivity.class);
                AdressActivity.instance.startActivity(postactivity);
            }

        } else {
            // Mirrors the branch above field for field, writing the destination's to* fields.
            if (adressActivity.app.addressDirection.equals("kuda")) {
                TextView addressItem = (TextView) v.findViewById(R.id.hystorytext3);
                String addressText = addressItem.getText().toString();

                adressActivity.app.toOrgId = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("idorg");
                adressActivity.app.toRegion = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("region");
                adressActivity.app.toCity = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("city");
                adressActivity.app.toStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("street2");
                adressActivity.app.toIdStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("idstreet");
                adressActivity.app.toIdAdres = "";
                adressActivity.app.toPoint = "get";

                if (adressActivity.app.toOrgId.equals("")) {
                    Intent domactivity = new Intent(AdressActivity.instance, DomActivity.class);
                    domactivity.putExtra("findtext", AdressActivity.getLastText(adressActivity));
                    AdressActivity.instance.startActivity(domactivity);
                } else {
                    adressActivity.app.toStreet = (String) ((HashMap) AdressActivity.getResultList(adressActivity).get(position)).get("street");
                    adressActivity.app.fullAddress = adressActivity.app.toStreet;
                    adressActivity.app.toDom = "";
                    Intent postactivity = new Intent(AdressActivity.instance, lunchActivity.class);
                    AdressActivity.instance.startActivity(postactivity);
                }
            }
        }
        // Runs after either branch and also when neither direction matched, so the address screen
        // always closes.
        adressActivity.finish();

    }
}
