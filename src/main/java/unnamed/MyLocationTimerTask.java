/*
 * Timer task that calls refresh on the location-change screen from the Timer's background thread
 * at every tick.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.MapMyLocationChangeActivity;

public final class MyLocationTimerTask extends TimerTask {
	public MyLocationTimerTask(MapMyLocationChangeActivity activity) {
		this.activity = activity;
	}

	final MapMyLocationChangeActivity activity;

	@Override
	public final void run() {
		activity.refresh();
	}

}
