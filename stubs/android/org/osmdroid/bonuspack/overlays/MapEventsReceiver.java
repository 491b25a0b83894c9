// Stand-in for the osmbonuspack library (not served by any registry): receiver of map taps and
// long presses as geographic points.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

public interface MapEventsReceiver {
	boolean singleTapConfirmedHelper(GeoPoint p);

	boolean longPressHelper(GeoPoint p);
}
