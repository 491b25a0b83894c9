/*
 * Timer task that makes the order map screen reload its orders on each tick, called from the
 * Timer's background thread.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.MapInfoOrderActivity;

public final class MapInfoOrderTimerTask extends TimerTask {
	public MapInfoOrderTimerTask(MapInfoOrderActivity activity){
		this.activity = activity;
	}
	final MapInfoOrderActivity activity;
	@Override
	public final void run() {
		activity.reloadOrders();
	}
}
