/*
 * Runnable for a 'prevCount' reply: it closes the loading dialog and writes the mes_pass_limit
 * text into the status view rather than opening a dialog.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowPasswordLimitTask implements Runnable {

	final PasswordRequestThread owner;

	ShowPasswordLimitTask(final PasswordRequestThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();

			String mes = owner.activity.getResources().getString(R.string.mes_pass_limit);
			owner.activity.statusView.setText(mes);
		}
		catch (Exception prevCntExc)
		{
			Log.e("toast", " " + prevCntExc.getMessage());
		}
	}
}
