/*
 * Timer task that calls refresh on the Google map location screen from the Timer's background
 * thread on every scheduled tick.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.MapMyLocationChangeActivityGoogle;

public final class MyLocationGoogleTimerTask extends TimerTask {

	public MyLocationGoogleTimerTask(MapMyLocationChangeActivityGoogle activity) {
		this.activity = activity;
	}

	final MapMyLocationChangeActivityGoogle activity;

	@Override
	public final void run() {
		activity.refresh();
	}

}
