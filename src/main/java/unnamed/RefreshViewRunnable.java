/*
 * Runnable that asks the main activity to refresh its bonus info. Failures are printed and
 * swallowed.
 */
package unnamed;

final class RefreshViewRunnable implements java.lang.Runnable {
	RefreshViewRunnable(AppClient appActions) {
		owner = appActions;
	}

	public final void run() {
		try {
			owner.app.mainActivity.refreshBonusInfo();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;
}
