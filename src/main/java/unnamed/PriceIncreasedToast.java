/*
 * Runnable posted by NakrutkaIncrementThread that shows a long toast of the price-increased text,
 * the new price and the app currency, using the static MapInfoOrderActivity instance as context;
 * any exception is only printed.
 */
package unnamed;

import android.widget.Toast;

import telsanix.activity.MapInfoOrderActivity;
import telsanix.all.R;

final class PriceIncreasedToast implements Runnable {

	PriceIncreasedToast(NakrutkaIncrementThread thread, String price){
		this.thread = thread;
		this.price = price;
	};
	final NakrutkaIncrementThread thread;
	private final String price;
	@Override
	public final void run() {
		try {
			String priceIncreasedText = thread.activity.getResources().getString(R.string.stoimost_uvelichena);
			Toast.makeText(MapInfoOrderActivity.instance, priceIncreasedText+" "+this.price+" "+thread.activity.app.currency, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
	}
}
