/*
 * Dialog click listener for the house screen whose onClick is empty, so choosing it has no effect
 * of its own.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.DomActivity;

public final class DomCancelClickListener implements DialogInterface.OnClickListener {
    final DomActivity domActivity;

    public DomCancelClickListener(DomActivity domActivityVar) {
        domActivity = domActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
