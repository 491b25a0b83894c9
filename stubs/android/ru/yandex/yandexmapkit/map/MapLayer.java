// Stand-in for the Yandex MapKit 1.x library (not served by any registry): a map layer, named by
// the request name the tile server knows it by ("map", "sat", "pmap").
package ru.yandex.yandexmapkit.map;

public final class MapLayer {
	public boolean isService, isCustom, isAllowNightMode;
	public String requestName;
	public int version;

	public MapLayer(String requestName) {
		this.requestName = requestName;
	}
}
