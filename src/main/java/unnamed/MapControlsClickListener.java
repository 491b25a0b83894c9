/*
 * Routes clicks from the map's four control buttons to the MapController: zoom in, zoom out, find
 * my location, and toggle the jams layer. The clicked view is compared with each button field of
 * the controller in turn, and clicks on any other view do nothing.
 */
package unnamed;

import android.view.View;

import ru.yandex.yandexmapkit.MapController;

public final class MapControlsClickListener implements View.OnClickListener {

	final MapController controller;
	

	public MapControlsClickListener(MapController mapController) {
		controller = mapController;
	}

	public final void onClick(View v) {

		if (v.equals(controller.zoomInButton)) {
			controller.zoomIn();
		} else if (v.equals(controller.zoomOutButton)) {
			controller.zoomOut();
		} else if (v.equals(controller.findMeButton)) {
			controller.mOverlayManager.getMyLocation().findMe();
		} else if (v.equals(controller.semaphoreButton)) {
			controller.setJamsVisible(!controller.jams.isVisible());
		}
	}
}
