/*
 * Posted when the reply's first "#" part doesn't split into exactly two ";" parts, an empty reply
 * included. Dismisses any progress dialog, then shows a message box in dialog mode or sets summary
 * text otherwise; exceptions are only logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowOrderFailedRunnable implements Runnable {
	final OrderCreator owner;

	ShowOrderFailedRunnable(OrderCreator owner) {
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
				String title = owner.activity.getResources().getString(R.string.not_order_create2); 
				owner.app.mainActivity.setSummaText(title);
			}
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
