/*
 * Timer task that makes the OSM location screen refresh its map state, called from the Timer's
 * background thread on each tick.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmTimerTask extends TimerTask {

	public MyLocationOsmTimerTask(MapMyLocationChangeActivityOSM activity) {
		this.activity = activity;
	}

	final MapMyLocationChangeActivityOSM activity;

	@Override
	public final void run() {
		activity.refreshMapState();
	}

}
