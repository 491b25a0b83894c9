/*
 * Runnable that moves the marker to the overlay's point as it is when the runnable runs, not when
 * it was posted.
 */
package unnamed;

final class MyLocationTapOverlayShowRunnable implements Runnable {

	MyLocationTapOverlayShowRunnable(MyLocationTapOverlay overlay) {
		this.overlay = overlay;
	}

	final MyLocationTapOverlay overlay;

	@Override
	public final void run() {
		overlay.activity.updateMarker(overlay.point);
	}
}
