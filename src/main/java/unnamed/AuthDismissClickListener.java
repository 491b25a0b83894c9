/*
 * Dialog click listener for the authentication screen with an empty onClick; clicking it does
 * nothing of its own to the screen.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.AuthenticationActivity;

public final class AuthDismissClickListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity authActivity;

    public AuthDismissClickListener(AuthenticationActivity authActivityVar) {
        authActivity = authActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
