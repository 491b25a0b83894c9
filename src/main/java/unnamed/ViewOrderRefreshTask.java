/*
 * TimerTask that calls ViewOrderActivity's refreshOrder on each tick, on the Timer's own thread
 * rather than the UI thread.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.ViewOrderActivity;

public final class ViewOrderRefreshTask extends TimerTask {
	
	final ViewOrderActivity activity;
	public ViewOrderRefreshTask(ViewOrderActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void run() {
		
			this.activity.refreshOrder();
	}
}
