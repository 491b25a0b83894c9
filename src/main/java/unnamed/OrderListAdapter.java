/*
 * List adapter for the order screen. SimpleAdapter fills each row from the data maps, and getView
 * then wires the row's tap, dispatcher call, cancel and driver call controls. The tap and cancel
 * handlers take the order id from the adapter's own items, while the driver phone comes from the
 * separate orders list at the same position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telsanix.activity.ListOrderActivity;
import telsanix.all.R;

public final class OrderListAdapter extends SimpleAdapter
{
	/**
	 * Parallel list of per-order HashMaps; the entry at each index supplies the "tel" value for
	 * the row at that index.
	 */
	final private ArrayList orders;
	final ListOrderActivity activity;

	public OrderListAdapter(final ListOrderActivity activityparam, Context context, List data, String[] from, int[] to, ArrayList ordersparam)
	{
		super(context, data, R.layout.orderitem, from, to);
		activity = activityparam;
		orders = ordersparam;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		// Listeners are set on every call, so a recycled row view gets handlers for its new
		// position.
		View view = super.getView(position, convertView, parent);
	
		try
		{
			// onclick на заказ
			RelativeLayout orderItem = (RelativeLayout) view.findViewById(R.id.RelativeLayoutOrder);
			orderItem.setOnClickListener(new OpenMapClickListener(this, position));
			// Позвонить диспетчеру
			LinearLayout callDisp = (LinearLayout) view.findViewById(R.id.callDisp);
			callDisp.setOnClickListener(new CallDispatchClickListener(this));
			// Отменить заказ
			LinearLayout cancelOrderLayout = (LinearLayout) view.findViewById(R.id.cancelOrder);
			cancelOrderLayout.setOnClickListener(new CancelOrderClickListener(this, position));
			// Pop-up menu
			orderItem.setOnCreateContextMenuListener(new OrderContextMenuListener(this));
			Button telVoditButton = (Button) view.findViewById(R.id.buttonTelVodit);
			if (telVoditButton != null)
			{
				// An index past the end of orders throws here; the catch below then returns the
				// view with the earlier listeners set but the phone buttons unchanged.
				HashMap<String, String> orderItemMap = (HashMap<String, String>) orders.get(position);
				String phone = orderItemMap.get("tel");
				// A null, empty or whitespace-only number hides the whole button area.
				if (phone == null || phone.trim().length() == 0)
				{
					LinearLayout linearLayoutButtons = (LinearLayout) view.findViewById(R.id.buttonLayout);
					linearLayoutButtons.setVisibility(View.GONE);
				}
				else
				{
					// Visibility is set in both branches because a reused view may still be GONE
					// from a row that had no phone.
					view.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
					String phoneButtonText = activity.getResources().getString(R.string.command_phone_driver) + phone; 
					telVoditButton.setText(phoneButtonText);
					telVoditButton.setOnClickListener(new CallDriverClickListener(this, phone));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return view;
	}
}
