/*
 * Runnable posted to the map screen's handler that turns the order button off, logging any
 * exception instead of throwing it.
 */
package unnamed;

import android.util.Log;

final class DisableButtonTask implements Runnable {

	final GeocodeThread owner;

	DisableButtonTask(final GeocodeThread owner) {
		this.owner = owner;
	}

	public final void run() {

		try
		{
			owner.activity.orderButton.setEnabled(false);
		}


		catch (Exception deab)
		{
			Log.e("toast", " " + deab.getMessage());

		}

	}
}
