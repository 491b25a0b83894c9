/*
 * Background thread that sends the fare-raise command for the open order and, when the reply
 * starts with "ok", posts one of two price toasts to the order screen's handler.
 */
package unnamed;

import telsanix.activity.MapInfoOrderActivity;

public final class NakrutkaIncrementThread extends Thread {
	public NakrutkaIncrementThread(MapInfoOrderActivity activity){
		this.activity = activity;
	}
	final MapInfoOrderActivity activity;
	@Override
	public final void run() {
		try {
			// Command name comes from the stored preference "nakrutka_increment"; the order value
			// is sent as a string.
			String command = activity.app.lunchActivity.readPrefString("nakrutka_increment");
			String ordId = String.valueOf(MapInfoOrderActivity.getOrderIndex(activity));
            String result = activity.app.client.sendRequest(command, ordId);
            // A "nakrutka_ivr" reply reports the increase, a "fix_price" reply the price it rose
            // to; in "ok fix_price=700" the price is "700".
            if (result.startsWith("ok")) {
                if (result.contains("nakrutka_ivr")) {
                    String price = result.split("=")[1];
                    activity.handler.post(new PriceIncreasedToast(this,price));
                }
                else if (result.contains("fix_price")) {
                    String price = result.split("=")[1];
                    activity.handler.post(new PriceIncreasedUpToToast(this,price));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(); 

        }
	}
}
