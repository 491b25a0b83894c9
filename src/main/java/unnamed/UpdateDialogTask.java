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
			AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(owner.client.parent.host.activity);
			String updatetitle = owner.client.parent.host.activity.getResources().getString(R.string.update);

			String yes = owner.client.parent.host.activity.getResources().getString(R.string.yes);
			String no = owner.client.parent.host.activity.getResources().getString(R.string.not );
			updateDialogBuilder.setTitle(updatetitle)
					.setMessage(updMessage)
					.setCancelable(false)
					.setPositiveButton(yes,
							new RetryRequestClickListener(owner.client.parent))
					.setNegativeButton(no,
							new ProfileDismissListener(owner.client.parent));

			if(owner.client.parent.host.activity.dialog != null) {
				owner.client.parent.host.activity.dialog.dismiss();
			}
			owner.client.parent.host.activity.dialog = updateDialogBuilder.create();

			owner.client.parent.host.activity.dialog.show();
		} catch(Exception createUpdDialExc)
			{
				Log.e("CreateDialogUpdate", "ex" + createUpdDialExc.getMessage());
			}
	}
}
