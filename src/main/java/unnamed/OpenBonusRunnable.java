/*
 * Runnable that opens the bonus screen from the main activity and passes the given JSON text along
 * as the "json" extra.
 */
package unnamed;

import android.content.Intent;

import telsanix.activity.BonusDvigActivity;

public final class OpenBonusRunnable implements java.lang.Runnable {
	public OpenBonusRunnable(AppClient appActions, String json) {
		owner = appActions;
		this.json = json;
	}

	public final void run() {
		try {
			Intent intent = new Intent(owner.app.mainActivity,
					BonusDvigActivity.class);
			intent.putExtra("json", json);
			// A failed start, for example while mainActivity is null, is printed and swallowed.
			owner.app.mainActivity.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;
	private final String json;

}
