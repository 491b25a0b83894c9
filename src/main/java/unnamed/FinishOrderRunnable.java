/*
 * Dismisses any order progress dialog, then shows the client's connection-error message;
 * exceptions are only logged.
 */
package unnamed;

import android.util.Log;

final class FinishOrderRunnable implements Runnable {
	final OrderCreator owner;

	FinishOrderRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			owner.app.client.showConnectionError(owner.activity);
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
