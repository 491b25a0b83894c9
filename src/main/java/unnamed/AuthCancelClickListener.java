/*
 * Dialog click listener for the authentication screen whose onClick is empty, so a click has no
 * effect beyond what the dialog itself does.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.AuthenticationActivity;

public final class AuthCancelClickListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity authActivity;

    public AuthCancelClickListener(AuthenticationActivity authActivityVar) {
        authActivity = authActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
