// Stand-in for the Yandex MapKit 1.x library (not served by any registry): a layer of overlay
// items on the map; taps reach it through onSingleTapUp.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

public class Overlay {
	private final MapController mapController;
	private final ArrayList items = new ArrayList();
	private boolean visible = true;

	public Overlay(MapController mapController) {
		this.mapController = mapController;
	}

	public MapController getMapController() {
		return mapController;
	}

	/** Screen tap at x, y; returns true when consumed. */
	public boolean onSingleTapUp(float x, float y) {
		return false;
	}

	public void addOverlayItem(OverlayItem item) {
		items.add(item);
	}

	public void clearOverlayItems() {
		items.clear();
	}

	public List getOverlayItems() {
		return items;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
