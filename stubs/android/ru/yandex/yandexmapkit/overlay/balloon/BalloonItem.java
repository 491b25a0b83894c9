// Stand-in for the Yandex MapKit 1.x library (not served by any registry): a balloon's text and
// the overlay item it belongs to.
package ru.yandex.yandexmapkit.overlay.balloon;

import ru.yandex.yandexmapkit.overlay.OverlayItem;

public class BalloonItem {
	private final OverlayItem overlayItem;
	private final CharSequence text;

	public BalloonItem(OverlayItem overlayItem, CharSequence text) {
		this.overlayItem = overlayItem;
		this.text = text;
	}

	public OverlayItem getOverlayItem() {
		return overlayItem;
	}

	public CharSequence getText() {
		return text;
	}
}
