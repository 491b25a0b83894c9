/*
 * Runnable posted by NakrutkaIncrementOsmThread after a "nakrutka_ivr" reply; it shows a long
 * toast of the price-increased text, the price and the currency on the static OSM instance, and
 * prints any exception.
 */
package unnamed;

import android.widget.Toast;

import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.all.R;

final class PriceIncreasedToastOsm implements Runnable {

	PriceIncreasedToastOsm(NakrutkaIncrementOsmThread thread, String price){
		this.thread = thread;
		this.price = price;
	};
	final NakrutkaIncrementOsmThread thread;
	private final String price;
	@Override
	public final void run() {
		try {
			String priceIncreasedText = thread.activity.getResources().getString(R.string.stoimost_uvelichena);
			Toast.makeText(MapInfoOrderActivityOSM.instance, priceIncreasedText+" "+this.price+" "+thread.activity.app.currency, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
	
}
