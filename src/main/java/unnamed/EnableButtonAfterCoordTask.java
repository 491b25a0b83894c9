/*
 * Runnable that re-enables the order button after the address fell back to raw coordinates;
 * exceptions are logged, not rethrown.
 */
package unnamed;

import android.util.Log;

final class EnableButtonAfterCoordTask implements Runnable {

	final GeocodeThread owner;

	EnableButtonAfterCoordTask(final GeocodeThread owner) {
		this.owner = owner;
	}

	public final void run() {

		try
		{
			owner.activity.orderButton.setEnabled(true);
		}
		catch (Exception eab)
		{
			Log.e("toast", " " + eab.getMessage());

		}

	}
}
