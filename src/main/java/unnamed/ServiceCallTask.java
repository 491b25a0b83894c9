/*
 * Calls the app client's callService for the activity held by an OrderActionTask, logging any
 * exception's message under the "toast" tag instead of letting it escape.
 */
package unnamed;

import android.util.Log;

final class ServiceCallTask implements Runnable {
	
	final OrderActionTask holder;

	ServiceCallTask(OrderActionTask task) {
		holder = task;
	}

	public final void run() {
		try {
            holder.app.client.callService(holder.activity);
		} catch (Exception ex) {
			Log.e("toast", " " + ex.getMessage());
		}
	}

}
