/*
 * Timer task that asks the OSM order map screen to reload its orders, running on the Timer's own
 * thread rather than the UI thread.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.MapInfoOrderActivityOSM;

public final class MapInfoOrderOsmTimerTask extends TimerTask {
	public MapInfoOrderOsmTimerTask(MapInfoOrderActivityOSM activity){
		this.activity = activity;
	}
	final MapInfoOrderActivityOSM activity;
	@Override
	public final void run() {
		activity.reloadOrders();
	}
}
