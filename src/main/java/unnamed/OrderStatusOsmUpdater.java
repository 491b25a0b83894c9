/*
 * Refreshes the OSM order screen from the order's row in the app's shared orders table: status,
 * buttons, car model, distance and price, then redraws the map overlays. The row comes from the
 * client's findOrderPosition, given the value of getOrderIndex. Column 2 holds the status, 3 the
 * model, 4 the distance, 5, 8 and 9 decide the price, and 13 and 14 optionally replace it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.all.R;

public final class OrderStatusOsmUpdater implements Runnable {
	public OrderStatusOsmUpdater(MapInfoOrderActivityOSM activity){
		this.activity = activity;
	}
	final MapInfoOrderActivityOSM activity;
	@Override
	public final void run() {
		try {

            int orderIndex = activity.app.client.findOrderPosition(MapInfoOrderActivityOSM.getOrderIndex(activity));

            TextView tvStatus = (TextView)activity.findViewById(R.id.orderStatus);
            // Shown as is, but compared in lower case against the three resource strings below.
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
            
            // Once the order is performed, the cancel button is relabelled as back and its
            // listener closes this screen.
            if(status.toLowerCase().equals(performed)){
            	String back = activity.getResources().getString(R.string.back);
            	Button button = (Button)activity.findViewById(R.id.buttonCancelOrder);
            	button.setText(back);
                button.setOnClickListener(new OrderBackOsmClickListener(this));
            }

            LinearLayout ll = (LinearLayout)activity.findViewById(R.id.modelLinearLayout);
            TextView tvMode = (TextView)activity.findViewById(R.id.model);
            // When column 3, trimmed, is exactly that one character the model row is hidden; any
            // other value is shown and the row made visible.
            if (!activity.app.orders[orderIndex][3].trim().equals("\u2116")) {
                tvMode.setText(activity.app.orders[orderIndex][3]);
                ll.setVisibility(View.VISIBLE);
            }
            else
                ll.setVisibility(View.GONE);

            TextView tvDistance = (TextView)activity.findViewById(R.id.distance);
            String distance = activity.app.orders[orderIndex][4];
            // Exactly "0.0" leaves the view's previous text; "12.5" shows as "12.5" plus the km
            // string.
            if (!distance.equals("0.0"))
                tvDistance.setText(distance+" "+activity.getResources().getString(R.string.km));

            TextView tvPrice = (TextView)activity.findViewById(R.id.price);
            // Column 9 picks the price: "0" uses column 8, anything else column 5; a "0" or empty
            // price leaves the view as it was.
            if (activity.app.orders[orderIndex][9].equals("0")) {
                String price = activity.app.orders[orderIndex][8];
                if (!price.equals("0")&&!price.equals("")) tvPrice.setText(price + " " + activity.app.currency);
            }
            else {
                String price = activity.app.orders[orderIndex][5];
                if (!price.equals("0")&&!price.equals("")) tvPrice.setText(price + " " + activity.app.currency);
            }

            // Columns 13 and 14 override the price when present; the length checks stop short rows
            // from throwing. A 14-entry row with "300" in column 13 shows the "Цена:" label with
            // 300, while a 14-entry row with empty column 13 changes nothing, since column 14
            // needs 15 entries.
            if (activity.app.orders[orderIndex].length>13 && !activity.app.orders[orderIndex][13].equals(""))
                tvPrice.setText("Цена: "+activity.app.orders[orderIndex][13]+" "+activity.app.currency);
            else if (activity.app.orders[orderIndex].length>14 && !activity.app.orders[orderIndex][14].equals(""))
                tvPrice.setText("Наценка: "+activity.app.orders[orderIndex][14]+" "+activity.app.currency);

            // Reached only if every step above succeeded; any exception stops the update where it
            // was thrown and is only printed.
            activity.updateOverlays();
        } catch (Exception e) {
            e.printStackTrace();

        }

		
	}

}
