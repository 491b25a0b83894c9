/*
 * Opens the map screen for the tapped order row and chooses the OSM or the other map activity from
 * the saved map type preference.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import telsanix.activity.ListOrderActivity;
import telsanix.activity.MapInfoOrderActivity;
import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.all.R;

final class OpenMapClickListener implements View.OnClickListener
{
	private final int position;
	final OrderListAdapter adapter;
	
	OpenMapClickListener(final OrderListAdapter adapterparam, final int positionparam)
	{
		adapter = adapterparam;
		position = positionparam;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			String osmName = adapter.activity.getResources().getString(R.string.OSM);
			String mapType = adapter.activity.app.lunchActivity.readPrefString("maptype");

			Intent intent;
			// An unset preference (empty string) counts as OSM, so OSM is the default; any other
			// value opens MapInfoOrderActivity.
			if (mapType.equals(osmName) || mapType.equals(""))
				intent = new Intent(ListOrderActivity.instance, MapInfoOrderActivityOSM.class);
			else 
				intent = new Intent(ListOrderActivity.instance, MapInfoOrderActivity.class);
				
			// The order id comes from the row's own map, so skipped rows do not shift it.
			intent.putExtra("indexOrder", (String) ((java.util.Map) adapter.getItem(position)).get("id"));
			// Starts from the static ListOrderActivity.instance, which must be set while this list
			// is shown.
			ListOrderActivity.instance.startActivity(intent);
		}
		catch (Exception e)
		{
			// Any failure, such as a missing id or no instance, is printed and the tap does
			// nothing.
			e.printStackTrace();
		}
	}
}
