/*
 * Handles a tap on a house row by storing the row's text as the house for the side chosen by
 * addressDirection. On the pickup side it then opens the entrance dialog, which completes the
 * choice. On the destination side it builds the short address at once, saves it to history, opens
 * lunchActivity and closes the house screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import telsanix.activity.DomActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import telsanix.all.myApp;

public final class DomItemClickListener implements AdapterView.OnItemClickListener {
    final DomActivity domActivity;

    public DomItemClickListener(DomActivity domActivityVar) {
        domActivity = domActivityVar;
    }

    @Override
    public final void onItemClick(AdapterView itemclicklistener, View v, int pos, long arg3) {
        if (domActivity.app.addressDirection.equals("otkuda")) {
            TextView addressItem = (TextView) v.findViewById(R.id.hystorytext3);
            String addressText = addressItem.getText().toString();
            domActivity.app.fromDom = addressText;

            // The pickup flow continues in the entrance dialog, so this screen stays open here.
            domActivity.showEntranceDialog();

        } else {
            if (domActivity.app.addressDirection.equals("kuda")) {

                TextView addressItem = (TextView) v.findViewById(R.id.hystorytext3);
                String addressText = addressItem.getText().toString();

                domActivity.app.toDom = addressText;
                domActivity.app.fullAddress = myApp.shortAdres(domActivity.app.toStreet, domActivity.app.toDom, domActivity.app.toKorpus, domActivity.app.toStroenie, domActivity.app.toPodezd);
                // The destination is saved to history with an empty comment, where the pickup side
                // passes fromComment.
                domActivity.app.saveHistory(domActivity.app.toStreet, domActivity.app.toDom, domActivity.app.toRegion, domActivity.app.toCity, domActivity.app.toPodezd, "", domActivity.app.fullAddress, domActivity.app.toIdStreet, domActivity.app.toOrgId);

                Intent postactivity = new Intent(DomActivity.instance, lunchActivity.class);

                DomActivity.instance.startActivity(postactivity);
                // Finishing after starting lunchActivity removes the house screen from the back
                // stack.
                domActivity.finish();
            }
        }
    }
}
