// Stand-in for the Yandex MapKit 1.x library (not served by any registry): a geocoder result; the
// project only names the type.
package ru.yandex.yandexmapkit.map;

public class GeoCode {
}
