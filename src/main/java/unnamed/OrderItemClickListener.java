package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import telsanix.activity.ListOrderActivity;
import telsanix.activity.MapInfoOrderActivity;

// Клик по заказу: открытие информации о заказе на карте
public final class OrderItemClickListener implements AdapterView.OnItemClickListener
{
	final ListOrderActivity activity;

	public OrderItemClickListener(ListOrderActivity activityparam)
	{
		activity = activityparam;
	}

	/**
	 * Takes the order id from the tapped row's map, and always opens the non-OSM map screen.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View itemClicked, int position, long id)
	{
		Intent intent = new Intent(ListOrderActivity.instance, MapInfoOrderActivity.class);
		intent.putExtra("indexOrder", (String) ((java.util.Map) parent.getItemAtPosition(position)).get("id"));
		ListOrderActivity.instance.startActivity(intent);
	}
}
