/*
 * Click listener that closes the order map screen by calling onBackPressed on its static instance,
 * whatever updater created it.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MapInfoOrderActivity;

final class OrderBackClickListener implements android.view.View.OnClickListener {

	OrderBackClickListener(OrderStatusUpdater updater){
		this.updater=updater;
	}
	final OrderStatusUpdater updater;
	@Override
	public final void onClick(View v) {
		MapInfoOrderActivity.instance.onBackPressed();
	}

}
