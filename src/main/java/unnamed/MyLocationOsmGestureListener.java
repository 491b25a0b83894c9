/*
 * Item gesture listener for the OSM location screen: long presses return false so they are not
 * consumed, and single taps return true, claiming them without further action.
 */
package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmGestureListener implements
		ItemizedIconOverlay.OnItemGestureListener {

	public MyLocationOsmGestureListener(MapMyLocationChangeActivityOSM activity) {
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
