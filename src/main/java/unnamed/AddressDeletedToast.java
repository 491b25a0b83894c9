/*
 * Runnable that shows a fixed text as a long toast over the client's main activity. It reads
 * owner.app.mainActivity when it runs, so that activity must be set by then.
 */
package unnamed;

import android.widget.Toast;

public final class AddressDeletedToast implements Runnable {
	public AddressDeletedToast(AppClient appActions) {
		owner = appActions;
	}

	public final void run() {
		Toast.makeText(
				owner.app.mainActivity,
				"\u0410\u0434\u0440\u0435\u0441 \u0443\u0434\u0430\u043B\u0435\u043D \u0438\u0437 \u0431\u0430\u0437\u044B \u0434\u0430\u043D\u043D\u044B\u0445",
				Toast.LENGTH_LONG).show();
	}

	final AppClient owner;

}
