// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the map's overlays, the
// last added on top, and the "find me" action.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public final class OverlayManager {
	final ArrayList overlays = new ArrayList();
	private final MyLocation myLocation = new MyLocation();
	private final MapController controller;

	OverlayManager(MapController controller) {
		this.controller = controller;
	}

	public void addOverlay(Overlay overlay) {
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);
		}
	}

	public MyLocation getMyLocation() {
		return myLocation;
	}

	public final class MyLocation {
		/** Centres the map on the last known GPS (else network) location, if there is one. */
		public void findMe() {
			LocationManager manager = (LocationManager) controller.getContext().getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				controller.setPositionAnimationTo(new GeoPoint(location.getLatitude(), location.getLongitude()));
			}
		}
	}
}
