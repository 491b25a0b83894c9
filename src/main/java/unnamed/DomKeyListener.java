/*
 * Key listener for a dialog on the house screen that cancels the dialog on Back and consumes that
 * key, returning false for all other keys.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.DomActivity;

public final class DomKeyListener implements DialogInterface.OnKeyListener {
    final DomActivity domActivity;

    public DomKeyListener(DomActivity domActivityVar) {
        domActivity = domActivityVar;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        } else {
            return false;
        }
    }
}
