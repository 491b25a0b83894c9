/*
 * Gesture listener for OSM overlay items; a long press returns false and is passed on, while a
 * single tap returns true and is treated as handled with no other effect.
 */
package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;

import telsanix.activity.MapMyLocationChangeActivityOSM;

public final class MyLocationOsmOverlayListener implements
		ItemizedIconOverlay.OnItemGestureListener {

	public MyLocationOsmOverlayListener(MapMyLocationChangeActivityOSM activity) {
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
