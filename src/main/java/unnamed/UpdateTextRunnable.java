/*
 * Runnable that fills the from-address text with the app's short from-address. It also clears
 * locationEnabled and stops the target animation.
 */
package unnamed;

final class UpdateTextRunnable implements java.lang.Runnable {
	UpdateTextRunnable(AppClient appActions) {
		owner = appActions;
	}

	public final void run() {
		// Because the flag is cleared here, a second run before locationEnabled is set again
		// changes nothing.
		if (owner.app.mainActivity.locationEnabled) {
			owner.app.mainActivity.otkudaText.setText(owner.app
					.getFromAddressShort());
			owner.app.mainActivity.locationEnabled = false;
			owner.app.mainActivity.stopTargetAnimation();
		}
	}

	final AppClient owner;
}
