/*
 * Refreshes the order map screen from the order's row in the app's shared orders table: status,
 * button states, car model, distance and price, then redraws the overlays. The row index comes
 * from the client's findOrderPosition for the value of getOrderIndex. Columns: 2 status, 3 model,
 * 4 distance, 5, 8 and 9 for the price, 13 and 14 for optional replacement prices.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import telsanix.activity.MapInfoOrderActivity;
import telsanix.all.R;

public final class OrderStatusUpdater implements Runnable {
	public OrderStatusUpdater(MapInfoOrderActivity activity){
		this.activity = activity;
	}
	final MapInfoOrderActivity activity;
	@Override
	public final void run() {
		try {

            int orderIndex = activity.app.client.findOrderPosition(MapInfoOrderActivity.getOrderIndex(activity));

            TextView tvStatus = (TextView)activity.findViewById(R.id.orderStatus);
            // Displayed unchanged, but matched in lower case against three resource strings.
            String status = activity.app.orders[orderIndex][2];
            tvStatus.setText(status);
            String performed = activity.getResources().getString(R.string.command_performed);
            String carInWay = activity.getResources().getString(R.string.command_status_car_in_way);
            String carInPlace = activity.getResources().getString(R.string.command_status_car_in_place);
            //Заказ выполнен или машина в пути/на месте: прячем кнопку buttonUp
            if (status.toLowerCase().equals(performed) || status.toLowerCase().equals(carInWay) || status.toLowerCase().equals(carInPlace)) {
                Button button = (Button)activity.findViewById(R.id.buttonUp);
                button.setVisibility(View.GONE);
            }
            // For a performed order the cancel button becomes a back button whose listener closes
            // this screen.
            if(status.toLowerCase().equals(performed)){
            	String back = activity.getResources().getString(R.string.back);
            	Button button = (Button)activity.findViewById(R.id.buttonCancelOrder);
            	button.setText(back);
                button.setOnClickListener(new OrderBackClickListener(this));
            }
            

            LinearLayout ll = (LinearLayout)activity.findViewById(R.id.modelLinearLayout);
            TextView tvMode = (TextView)activity.findViewById(R.id.model);
            // If column 3 trimmed equals exactly that single character, the model row is hidden;
            // otherwise its value is shown and the row made visible.
            if (!activity.app.orders[orderIndex][3].trim().equals("\u2116")) {
                tvMode.setText(activity.app.orders[orderIndex][3]);
                ll.setVisibility(View.VISIBLE);
            }
            else
                ll.setVisibility(View.GONE);

            TextView tvDistance = (TextView)activity.findViewById(R.id.distance);
            String distance = activity.app.orders[orderIndex][4];
            // Exactly "0.0" keeps the previous distance text; "3.2" appears as "3.2" and the km
            // string.
            if (!distance.equals("0.0"))
                tvDistance.setText(distance+" "+activity.getResources().getString(R.string.km));

            TextView tvPrice = (TextView)activity.findViewById(R.id.price);
            // Column 9 equal to "0" takes the price from column 8, anything else from column 5; a
            // "0" or empty price is not shown.
            if (activity.app.orders[orderIndex][9].equals("0")) {
                String price = activity.app.orders[orderIndex][8];
                if (!price.equals("0")&&!price.equals("")) tvPrice.setText(price + " " + activity.app.currency);
            }
            else {
                String price = activity.app.orders[orderIndex][5];
                if (!price.equals("0")&&!price.equals("")) tvPrice.setText(price + " " + activity.app.currency);
            }

            // Columns 13 and 14 replace the price when the row is long enough, and the length
            // checks prevent out-of-range reads. With 14 entries and "450" in column 13 the
            // "Цена:" label with 450 is shown; with column 13 empty nothing changes, because
            // column 14 needs 15 entries.
            if (activity.app.orders[orderIndex].length>13 && !activity.app.orders[orderIndex][13].equals(""))
                tvPrice.setText("Цена: "+activity.app.orders[orderIndex][13]+" "+activity.app.currency);
            else if (activity.app.orders[orderIndex].length>14 && !activity.app.orders[orderIndex][14].equals(""))
                tvPrice.setText("Наценка: "+activity.app.orders[orderIndex][14]+" "+activity.app.currency);

            // Runs only when every earlier step succeeded; an exception halts the update at that
            // point and is just printed.
            activity.updateOverlays();
        } catch (Exception e) {
            e.printStackTrace();

        }

		
	}

}
