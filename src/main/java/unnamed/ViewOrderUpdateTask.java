/*
 * Runnable that fills the order screen from the app's orders row at orderIndex: column 2 is the
 * status, 3 the model, 4 the distance and 5 the sum.
 */
package unnamed;

import android.widget.TextView;

import telsanix.activity.ViewOrderActivity;
import telsanix.all.R;

public final class ViewOrderUpdateTask implements Runnable {
	
	final ViewOrderActivity activity;
	public ViewOrderUpdateTask(ViewOrderActivity activity) {
		this.activity = activity;
	}



	@Override
	public final void run() {
		TextView status = (TextView)this.activity.findViewById(R.id.orderStatus);
		status.setText(this.activity.app.orders[this.activity.orderIndex][2]);
		TextView modelView = (TextView)activity.findViewById(R.id.model);
		modelView.setText(this.activity.app.orders[this.activity.orderIndex][3]);
		TextView distView = (TextView)this.activity.findViewById(R.id.distance);
		TextView priceView = (TextView)this.activity.findViewById(R.id.price);
		String distance = this.activity.app.orders[this.activity.orderIndex][4];
		// Only the exact text 0.0 hides the distance: 12.5 shows as 12.5 followed by the localized
		// km unit, while 0 would show as 0 km; when hidden, the view keeps its earlier text.
		if (!distance.equals("0.0")) {
			String km = this.activity.getResources().getString(R.string.km);
			distView.setText(distance + " " + km);
		}

		String sum = this.activity.app.orders[this.activity.orderIndex][5];
		// Only the exact text 0 hides the price: 350 shows as 350 followed by the app's currency,
		// while 0.0 would still show; when hidden, the view keeps its earlier text.
		if (!sum.equals("0")) {
			priceView.setText(sum + " " + this.activity.app.currency);
		}
	}
}
