/*
 * Runnable that copies app.addressLine into the map screen's search field on the UI thread,
 * logging any exception.
 */
package unnamed;

import android.util.Log;

final class ShowAddressTask implements Runnable {

	final GeocodeThread owner;

	ShowAddressTask(final GeocodeThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			owner.activity.searchText.setText(owner.app.addressLine);
		}
		catch (Exception ex) {
			Log.e("toast"," "+ex.getMessage());
		}
	}
}
