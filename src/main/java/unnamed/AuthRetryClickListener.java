/*
 * Dialog click listener that asks the authentication screen to request a code again for the phone
 * number supplied when the listener was built.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.AuthenticationActivity;

public final class AuthRetryClickListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity authActivity;
    private final String clientPhone;

    public AuthRetryClickListener(AuthenticationActivity authActivityVar, String message) {
        authActivity = authActivityVar;
        // The constructor's message argument is kept as this phone number and passed on unchanged.
        clientPhone = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        authActivity.requestCode(clientPhone);
    }
}
