// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the tile surface's
// renderer registry and repaint request (MapView hands the visible tiles to the renderers).
package ru.yandex.yandexmapkit.map;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.MapController;

public final class TiledSurface {
	public final ArrayList renderers = new ArrayList();
	private final MapController controller;

	public TiledSurface(MapController controller) {
		this.controller = controller;
	}

	/** Registers a tile renderer. */
	public void a(Object renderer) {
		renderers.add(renderer);
		controller.notifyRepaint();
	}

	/** Asks for the surface to be redrawn. */
	public void e() {
		controller.notifyRepaint();
	}
}
