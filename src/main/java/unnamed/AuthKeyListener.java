/*
 * Key listener for a dialog on the authentication screen that cancels the dialog when Back is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.AuthenticationActivity;

public final class AuthKeyListener implements DialogInterface.OnKeyListener {
    final AuthenticationActivity authActivity;

    public AuthKeyListener(AuthenticationActivity authActivityVar) {
        authActivity = authActivityVar;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Returning true marks Back as consumed; every other key returns false, so the dialog
        // handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        } else {
            return false;
        }
    }
}
