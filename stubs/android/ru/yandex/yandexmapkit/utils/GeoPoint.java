// Stand-in for the Yandex MapKit 1.x library (not served by any registry): latitude/longitude in
// degrees.
package ru.yandex.yandexmapkit.utils;

public class GeoPoint {
	private double lat, lon;

	public GeoPoint() {
	}

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
