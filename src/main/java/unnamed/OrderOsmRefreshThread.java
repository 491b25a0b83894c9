/*
 * Thread that calls the client's refreshOrders off the UI thread; the OSM activity is held only to
 * reach the client.
 */
package unnamed;

import telsanix.activity.MapInfoOrderActivityOSM;

public final class OrderOsmRefreshThread extends Thread{
	public OrderOsmRefreshThread(MapInfoOrderActivityOSM activity){
		this.activity = activity;
	}
	final MapInfoOrderActivityOSM activity;
	@Override
	public final void run() {
        activity.app.client.refreshOrders();
        
    }
}
