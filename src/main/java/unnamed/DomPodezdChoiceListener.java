/*
 * Handles a choice in the entrance dialog of the house screen and completes the pickup address.
 * The chosen entry is stored, the short address is rebuilt from the pickup fields and saved to
 * history, and then lunchActivity opens while the house screen closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import telsanix.activity.DomActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.myApp;

public final class DomPodezdChoiceListener implements DialogInterface.OnClickListener {
    final DomActivity domActivity;
    /**
     * The entries shown in the dialog, in display order; the clicked index which must be a valid
     * index into this array.
     */
    private final String[] items;

    public DomPodezdChoiceListener(DomActivity domActivityVar, String[] itemsVar) {
        domActivity = domActivityVar;
        items = itemsVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // the chosen item becomes the pickup entrance
        domActivity.app.fromPodezd = items[which];
        domActivity.app.fullAddress = myApp.shortAdres(domActivity.app.fromStreet, domActivity.app.fromDom, domActivity.app.fromKorpus,
                domActivity.app.fromStroenie, domActivity.app.fromPodezd);
        // Unlike the destination path, the pickup comment is saved to history along with the
        // address.
        domActivity.app.saveHistory(domActivity.app.fromStreet, domActivity.app.fromDom, domActivity.app.fromRegion, domActivity.app.fromCity, domActivity.app.fromPodezd, domActivity.app.fromComment, domActivity.app.fullAddress, domActivity.app.fromIdStreet, domActivity.app.fromOrgId);
        // The dialog is dismissed before its activity finishes, so its window is closed first.
        dialog.dismiss();
        Intent postactivity = new Intent(DomActivity.instance, lunchActivity.class);
        DomActivity.instance.startActivity(postactivity);
        domActivity.finish();
    }
}
