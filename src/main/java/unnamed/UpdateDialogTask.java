/*
 * Runnable that builds a non-cancelable update prompt with yes and no buttons and shows it as the
 * activity's dialog. Both button listeners are given app.client.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Log;

import telsanix.all.R;

final class UpdateDialogTask implements Runnable {

	final ServerLink owner;

	UpdateDialogTask(final ServerLink owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			String updMessage = owner.context.getResources().getString(R.string.app_ustarela);
			AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(owner.activity);
			String updatetitle = owner.activity.getResources().getString(R.string.update);

			String yes = owner.activity.getResources().getString(R.string.yes);
			String no = owner.activity.getResources().getString(R.string.not );
			updateDialogBuilder.setTitle(updatetitle)
					.setMessage(updMessage)
					.setCancelable(false)
					.setPositiveButton(yes,
							new DownloadUpdateClickListener(owner.app.client))
					.setNegativeButton(no,
							new DeclineUpdateClickListener(owner.app.client));

			// Any dialog already held in activity.dialog is dismissed first, so the field holds
			// only the new prompt, which replaces the reference before show is called.
			if(owner.activity.dialog != null) {
				owner.activity.dialog.dismiss();
			}
			owner.activity.dialog = updateDialogBuilder.create();

			owner.activity.dialog.show();
		} catch(Exception createUpdDialExc)
			{
				Log.e("CreateDialogUpdate", "ex" + createUpdDialExc.getMessage());
			}
	}
}
