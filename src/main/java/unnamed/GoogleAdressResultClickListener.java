/*
 * Handles a tap on a search result in the Google address screen. It copies the result's
 * organisation id, region, city and street fields into the shared app object: the from* fields
 * when addressDirection is "otkuda", the to* fields when it is "kuda". A result with an empty
 * "idorg" opens DomActivity with the last query as "findtext" so a house can be chosen there. Any
 * other result takes its "street" value as the full address, clears the house and opens
 * lunchActivity. The screen is finished afterwards in every case.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;

import telsanix.activity.AdressActivityGoogle;
import telsanix.activity.DomActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;

public final class GoogleAdressResultClickListener implements AdapterView.OnItemClickListener {
    final AdressActivityGoogle adressActivityGoogle;

    public GoogleAdressResultClickListener(AdressActivityGoogle adressActivityGoogleVar) {
        adressActivityGoogle = adressActivityGoogleVar;
    }

    @Override
    public final void onItemClick(AdapterView itemclicklistener,
            View v, int position, long arg3) {
        // The direction string alone picks the side that is written; any other value only finishes
        // the screen.
        if (adressActivityGoogle.app.addressDirection.equals("otkuda")) {
            // Each value is read from the search result map at the tapped position, so that list
            // must hold the adapter's rows in order; a missing key stores null.
            adressActivityGoogle.app.fromOrgId = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("idorg");
            adressActivityGoogle.app.fromRegion = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("region");
            adressActivityGoogle.app.fromCity = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("city");
            // The street is taken from "street2" here and replaced by "street" below only when an
            // organisation id is present.
            adressActivityGoogle.app.fromStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("street2");
            adressActivityGoogle.app.fromIdStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("idstreet");
            // The address id is cleared and the point mode set to "get" before the branch, so both
            // paths leave them this way.
            adressActivityGoogle.app.fromIdAdres = "";

            adressActivityGoogle.app.fromPoint = "get";
            // An empty organisation id passes the last query on to DomActivity for choosing a
            // house; a null id would throw here.
            if (adressActivityGoogle.app.fromOrgId.equals("")) {
                Intent domactivity = new Intent(AdressActivityGoogle.instance, DomActivity.class);
                domactivity.putExtra("findtext", AdressActivityGoogle.getLastQuery(adressActivityGoogle));
                AdressActivityGoogle.instance.startActivity(domactivity);
            } else {
                // With an organisation id, the "street" value replaces "street2" and becomes the
                // whole address without a house.
                adressActivityGoogle.app.fromStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("street");
                adressActivityGoogle.app.fullAddress = adressActivityGoogle.app.fromStreet;
                adressActivityGoogle.app.fromDom = "";
                Intent postactivity = new Intent(AdressActivityGoogle.instance, lunchActivity.class);
                AdressActivityGoogle.instance.startActivity(postactivity);
            }

        } else {
            // Mirrors the pickup branch field for field, writing the destination's to* fields.
            if (adressActivityGoogle.app.addressDirection.equals("kuda")) {
                TextView addressItem = (TextView) v.findViewById(R.id.hystorytext3);
                String addressText = addressItem.getText().toString();

                // Read from the same search result list as the pickup branch, indexed by the
                // tapped position.
                adressActivityGoogle.app.toOrgId = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("idorg");
                adressActivityGoogle.app.toRegion = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("region");
                adressActivityGoogle.app.toCity = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("city");
                adressActivityGoogle.app.toStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("street2");
                adressActivityGoogle.app.toIdStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("idstreet");
                adressActivityGoogle.app.toIdAdres = "";
                adressActivityGoogle.app.toPoint = "get";
                // An empty destination organisation id also continues to DomActivity with the last
                // query.
                if (adressActivityGoogle.app.toOrgId.equals("")) {
                    Intent domactivity = new Intent(AdressActivityGoogle.instance, DomActivity.class);
                    domactivity.putExtra("findtext", AdressActivityGoogle.getLastQuery(adressActivityGoogle));
                    AdressActivityGoogle.instance.startActivity(domactivity);
                } else {
                    adressActivityGoogle.app.toStreet = (String) ((HashMap) AdressActivityGoogle.getSearchResults(adressActivityGoogle).get(position)).get("street");
                    adressActivityGoogle.app.fullAddress = adressActivityGoogle.app.toStreet;
                    adressActivityGoogle.app.toDom = "";
                    Intent postactivity = new Intent(AdressActivityGoogle.instance, lunchActivity.class);
                    AdressActivityGoogle.instance.startActivity(postactivity);
                }
            }
        }
        // Runs after either branch and also when neither direction matched, so the screen always
        // closes.
        adressActivityGoogle.finish();

    }
}
