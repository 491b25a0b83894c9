// Stand-in for the Yandex MapKit 1.x library (not served by any registry): a map change event;
// msg 3 = centre moved, 6 = zoom changed, 9 = view resized.
package ru.yandex.yandexmapkit.map;

public final class MapEvent {
	private final int msg;

	public MapEvent(int msg) {
		this.msg = msg;
	}

	public int getMsg() {
		return msg;
	}
}
