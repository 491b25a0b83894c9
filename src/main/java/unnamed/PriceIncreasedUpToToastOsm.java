/*
 * Runnable posted by NakrutkaIncrementOsmThread after a "fix_price" reply, showing a long toast
 * with the raised-to text, the price and the app currency on the static OSM screen instance; any
 * exception is just printed.
 */
package unnamed;

import android.widget.Toast;

import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.all.R;

final class PriceIncreasedUpToToastOsm implements Runnable {

	PriceIncreasedUpToToastOsm(NakrutkaIncrementOsmThread thread, String price){
		this.thread = thread;
		this.price = price;
		
	}
	final NakrutkaIncrementOsmThread thread;
	private final String price;
	@Override
	public final void run() {
		try {
			String priceIncreasedUpToText = thread.activity.getResources().getString(R.string.stoimost_uvelichena_do);
			Toast.makeText(MapInfoOrderActivityOSM.instance, priceIncreasedUpToText+" "+this.price+" "+thread.activity.app.currency, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            
        }
		
	}

}
