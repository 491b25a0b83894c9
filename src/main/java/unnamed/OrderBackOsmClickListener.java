/*
 * Click listener that closes the OSM order map screen by calling onBackPressed on its static
 * instance, no matter which updater built it.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MapInfoOrderActivityOSM;

final class OrderBackOsmClickListener implements android.view.View.OnClickListener {
	OrderBackOsmClickListener(OrderStatusOsmUpdater updater){
		this.updater = updater;
	}
	final OrderStatusOsmUpdater updater;
	
	@Override
	public final void onClick(View v) {
		MapInfoOrderActivityOSM.instance.onBackPressed();
	}

}
