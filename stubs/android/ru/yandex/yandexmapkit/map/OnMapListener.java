// Stand-in for the Yandex MapKit 1.x library (not served by any registry): map change callback.
package ru.yandex.yandexmapkit.map;

public interface OnMapListener {
	void onMapActionEvent(MapEvent event);
}
