// Stand-in for the Yandex MapKit 1.x library (not served by any registry): geocoder callback.
package ru.yandex.yandexmapkit.map;

public interface GeoCodeListener {
	boolean onFinishGeoCode(GeoCode geoCode);
}
