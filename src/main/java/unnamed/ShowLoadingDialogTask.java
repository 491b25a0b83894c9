/*
 * Runnable that opens the authentication screen's loading dialog and stores it in progressDialog
 * for the result tasks to dismiss; it does nothing if the activity is null.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowLoadingDialogTask implements Runnable {

	final PasswordRequestThread owner;

	ShowLoadingDialogTask(final PasswordRequestThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			if(owner.activity != null) {
				String decMessage = owner.activity.getResources().getString(R.string.loading);
				owner.progressDialog = owner.activity.showProgress(decMessage);
			}
		}
		catch (Exception e)
		{
			Log.e("toast", " " + e.getMessage());
		}

	}
}
