/*
 * Handles a reply containing "error". It dismisses any order progress dialog, then shows an error
 * message box in dialog mode or puts the error text into the main screen's summary field
 * otherwise. Exceptions, such as from a null main activity, are only logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowErrorRunnable implements Runnable {
	final OrderCreator owner;

	ShowErrorRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			if (owner.dialogMode) {
				String title = owner.activity.getResources().getString(R.string.error);
				String messageText = owner.activity.getResources().getString(R.string.not_order_create); 
				owner.app.client.showMessage(title, messageText, owner.activity);
			} else {
				String result = owner.activity.getResources().getString(R.string.error);
				owner.app.mainActivity.setSummaText(result);
			}
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
