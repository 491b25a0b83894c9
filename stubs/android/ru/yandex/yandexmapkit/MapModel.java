// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the map position in
// plane units (zoom-23 pixels) and the whole zoom level.
package ru.yandex.yandexmapkit;

import unnamed.PlanePoint;
import unnamed.TileKey;

public final class MapModel {
	private final MapController controller;

	MapModel(MapController controller) {
		this.controller = controller;
	}

	public int getX() {
		return (int) controller.centreXY().x;
	}

	public int getY() {
		return (int) controller.centreXY().y;
	}

	public int getZoom() {
		return (int) controller.getZoomCurrent();
	}

	public TileKey getPosition() {
		PlanePoint p = controller.centreXY();
		return new TileKey((int) p.x, (int) p.y, getZoom());
	}
}
