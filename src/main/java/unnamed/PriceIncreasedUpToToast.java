/*
 * Runnable posted by NakrutkaIncrementThread after a "fix_price" reply; it shows a long toast with
 * the raised-to text, the price and the currency on the static MapInfoOrderActivity instance,
 * printing any exception.
 */
package unnamed;

import android.widget.Toast;

import telsanix.activity.MapInfoOrderActivity;
import telsanix.all.R;

final class PriceIncreasedUpToToast implements Runnable {
	PriceIncreasedUpToToast(NakrutkaIncrementThread thread, String price){
		this.thread = thread;
		this.price = price;
		
	}
	final NakrutkaIncrementThread thread;
	private final String price;
	@Override
	public final void run() {
		try {
			String priceIncreasedUpToText = thread.activity.getResources().getString(R.string.stoimost_uvelichena_do);
			Toast.makeText(MapInfoOrderActivity.instance, priceIncreasedUpToText+" "+this.price+" "+thread.activity.app.currency, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
		
	}
}
