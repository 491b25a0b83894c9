// Stand-in for the osmbonuspack library (not served by any registry): an invisible osmdroid
// overlay that turns taps and long presses into GeoPoints for a MapEventsReceiver.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MapEventsOverlay extends Overlay {
	private final MapEventsReceiver receiver;

	public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
		super(context);
		this.receiver = receiver;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		return receiver.singleTapConfirmedHelper((GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
	}

	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView) {
		return receiver.longPressHelper((GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
	}
}
