/*
 * Map overlay for the location-change screen: a tap becomes a geographic point kept on the
 * overlay, the marker is moved there through a posted runnable, and a GeocodeThread is built with
 * the point's coordinates.
 */
package unnamed;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.GeoCode;
import ru.yandex.yandexmapkit.map.GeoCodeListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

import telsanix.activity.MapMyLocationChangeActivity;

public final class MyLocationTapOverlay extends Overlay implements
		GeoCodeListener {

	

	public MyLocationTapOverlay(MapController mapController,
			MapMyLocationChangeActivity activity, MapView mapView) {
		super(mapController);
		this.activity = activity;
		this.mapView = mapView;
	}

	MapMyLocationChangeActivity activity;
	MapView mapView;
	GeoPoint point;

	@Override
	public final boolean onSingleTapUp(float x, float y) {
		// Kept in a field because MyLocationTapOverlayShowRunnable reads it when it runs; null
		// means the tap did not map to a point.
		point = this.getMapController().getGeoPoint(new ScreenPoint(x, y));

		if (point != null) {

			this.getMapController().getMapView()
					.post(new MyLocationTapOverlayShowRunnable(this));

			// Coordinates go in as decimal strings from String.valueOf, and the reference to the
			// thread is not kept.
			@SuppressWarnings("unused")
			GeocodeThread gt = new GeocodeThread(this.activity.app,
					String.valueOf(point.getLat()),
					String.valueOf(point.getLon()));

		}

		// True even when no point was found, so every single tap counts as handled.
		return true;

	}

	/**
	 * Geocode results arriving here are accepted and otherwise ignored.
	 */
	@Override
	public final boolean onFinishGeoCode(GeoCode geolocation) {

		return true;
	}

}
