/*
 * Background thread that asks the server to raise the fare of the open order and, on an ok reply,
 * posts a price toast to the OSM order screen's handler.
 */
package unnamed;

import telsanix.activity.MapInfoOrderActivityOSM;

public final class NakrutkaIncrementOsmThread extends Thread {
	public NakrutkaIncrementOsmThread(MapInfoOrderActivityOSM activity){
		this.activity = activity;
	}
	final MapInfoOrderActivityOSM activity;
	@Override
	public final void run() {
		try {
			// The command name is read from the stored preference "nakrutka_increment" and sent
			// with the order value as text.
			String command = activity.app.lunchActivity.readPrefString("nakrutka_increment");
			String ordId = String.valueOf(MapInfoOrderActivityOSM.getOrderIndex(activity));
            String result = activity.app.client.sendRequest(command, ordId);
            // split("=")[1] takes the text between the first and second "=", so "ok
            // nakrutka_ivr=50" yields "50"; a null reply or one without "=" throws and is only
            // printed.
            if (result.startsWith("ok")) {
                if (result.contains("nakrutka_ivr")) {
                    String price = result.split("=")[1];
                    activity.handler.post(new PriceIncreasedToastOsm(this,price));
                }
                else if (result.contains("fix_price")) {
                    String price = result.split("=")[1];
                    activity.handler.post(new PriceIncreasedUpToToastOsm(this,price));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
	}
}
