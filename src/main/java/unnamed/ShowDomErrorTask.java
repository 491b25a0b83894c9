/*
 * Runnable posted when the house search reply's first entry is empty. It closes the loading dialog
 * and shows an alert whose text depends on connectionFailed.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowDomErrorTask implements Runnable {

	final DomSearchThread owner;

	ShowDomErrorTask(final DomSearchThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			// True means the request threw, giving the check-internet message; false means the
			// request succeeded with an empty body, so the not-found address message is shown.
			if (owner.connectionFailed) {
				if (owner.progressDialog != null)
					owner.progressDialog.dismiss();

				String mestit = owner.activity.getResources().getString(R.string.error_connection);
				String msgerrconnect = owner.activity.getResources().getString(R.string.mes_check_internet);

				owner.activity.showAlert(mestit, msgerrconnect);

			} else {

				if (owner.progressDialog != null)
					owner.progressDialog.dismiss();
				String mestit = owner.activity.getResources().getString(R.string.error_connection);
				String msgerrconnect = owner.activity.getResources().getString(R.string.mes_not_adress);

				owner.activity.showAlert(mestit, msgerrconnect);
			}
		}
		catch (Exception connErrExc)
		{
			Log.e("toast", " " + connErrExc.getMessage());
		}
	}
}
