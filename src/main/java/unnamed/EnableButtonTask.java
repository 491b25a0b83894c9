/*
 * Runnable that re-enables the order button once an address has been resolved; any exception is
 * only logged.
 */
package unnamed;

import android.util.Log;

final class EnableButtonTask implements Runnable {

	final GeocodeThread owner;

	EnableButtonTask(final GeocodeThread owner) {
		this.owner = owner;
	}

	public final void run() {

		try
		{
			owner.activity.orderButton.setEnabled(true);
		}
		catch (Exception createS)
		{
			Log.e("toast", " " + createS.getMessage());
		}
	}
}
