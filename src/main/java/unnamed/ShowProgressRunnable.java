/*
 * Shows the order progress dialog and stores it in the owner, so later reply runnables on the same
 * handler can dismiss it.
 */
package unnamed;

import telsanix.all.R;

final class ShowProgressRunnable implements Runnable {
	final OrderCreator owner;

	ShowProgressRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String message = owner.activity.getResources().getString( R.string.create_order);
		owner.progressDialog = owner.app.client.showProgress(message, owner.activity);
	}
}
