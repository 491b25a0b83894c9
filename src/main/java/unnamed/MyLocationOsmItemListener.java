/*
 * OSM overlay item listener that leaves long presses unconsumed by returning false and reports
 * every single tap as handled by returning true, doing nothing else.
 */
package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmItemListener implements
		ItemizedIconOverlay.OnItemGestureListener {
	
	public MyLocationOsmItemListener(MapMyLocationChangeActivityOSM activity) {
		this.activity = activity;
	};

	final MapMyLocationChangeActivityOSM activity;

	@Override
	public final boolean onItemLongPress(int index, Object point) {
		return false;
	}

	@Override
	public final boolean onItemSingleTapUp(int index, Object point) {
		return true;
		
	}

}
