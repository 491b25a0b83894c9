/*
 * Shows a non-cancelable yes/no confirmation dialog on the order activity, whose button listeners
 * both receive the shared client.
 */
package unnamed;

import android.app.AlertDialog;

import telsanix.activity.lunchActivity;
import telsanix.all.R;

final class ConfirmDialogRunnable implements Runnable {
	final OrderCreator owner;

	ConfirmDialogRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String title = owner.activity.getResources().getString(R.string.attention);
		String messageText = owner.activity.getResources().getString(R.string.ne_otvlekaite);
		AppClient client = owner.app.client;
		lunchActivity activity = owner.activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String yesText = client.app.lunchActivity.getResources().getString(R.string.yes);
		String noText = client.app.lunchActivity.getResources().getString(R.string.not);
		// setCancelable(false) means back or outside taps can't close it, so one of the two
		// buttons must be picked.
		builder.setTitle(title).setMessage(messageText).setCancelable(false).setPositiveButton(yesText, new ConfirmNajimalokClickListener(client));
		builder.setNegativeButton(noText, new ChoiceDismissListener(client));
		builder.setInverseBackgroundForced(true);
		builder.create().show();
	}
}
