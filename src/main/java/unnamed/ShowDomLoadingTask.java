/*
 * Runnable that shows the loading dialog and stores it in the thread's progressDialog, which the
 * later result tasks dismiss.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowDomLoadingTask implements Runnable {

	final DomSearchThread owner;

	ShowDomLoadingTask(final DomSearchThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			String decMessage = owner.activity.getResources().getString(R.string.loading);
			owner.progressDialog = owner.activity.showProgressDialog(decMessage);

		} catch (Exception e)
		{
			Log.e("toast", " " + e.getMessage());
		}
	}
}
