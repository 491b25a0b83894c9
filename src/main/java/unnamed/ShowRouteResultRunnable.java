/*
 * Puts a route reply's status text into the main screen's summary and reveals it; exceptions are
 * only logged.
 */
package unnamed;

import android.util.Log;

final class ShowRouteResultRunnable implements Runnable {
	final OrderCreator owner;
	private final String route;

	ShowRouteResultRunnable(OrderCreator owner, String route) {
		this.owner = owner;
		this.route = route;
	}

	@Override
	public final void run() {
		try {
			// Text starting with "0" is shown only when the fix_or_regulyator preference is "0";
			// e.g. "0 x" stays hidden under any other value, while "150" always shows.
			if (!this.route.startsWith("0")) {
				owner.app.mainActivity.setSummaText(route);
				owner.app.mainActivity.showSumma();
			}else{
				if(owner.app.lunchActivity.readPrefString("fix_or_regulyator").equals("0")){
					owner.app.mainActivity.setSummaText(route);
					owner.app.mainActivity.showSumma();
				}	
			}
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
