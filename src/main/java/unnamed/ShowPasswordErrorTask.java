/*
 * Runnable posted when the password reply is not exactly two ';'-separated parts. It closes the
 * loading dialog and shows a message chosen by connectionFailed.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowPasswordErrorTask implements Runnable {

	final PasswordRequestThread owner;

	ShowPasswordErrorTask(final PasswordRequestThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();

			// True only when the request threw; a reachable server with an unusable reply, such as
			// 'error', gets the generic mes_not_request_password message instead.
			if (owner.connectionFailed) {
				String mestit = owner.activity.getResources().getString(R.string.error_connection);
				String msgerrconnect = owner.activity.getResources().getString(R.string.mes_check_internet);
				owner.activity.showMessage(mestit, msgerrconnect);
			} else {
				String errorText = owner.activity.getResources().getString(R.string.error);
				String errorDescription = owner.activity.getResources().getString(R.string.mes_not_request_password);
				owner.activity.showMessage(errorText, errorDescription);
			}
		}
		catch (Exception connErr)
		{
			Log.e("toast", " " + connErr.getMessage());
		}
	}
}
