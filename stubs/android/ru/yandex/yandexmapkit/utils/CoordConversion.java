// Stand-in for the Yandex MapKit 1.x library (not served by any registry): spherical Web-Mercator
// between latitude/longitude and the map plane. The plane is 2^31 units square (x east, y south,
// origin at 180 W / 85.05 N): one unit per pixel at zoom 23, a 256-pixel world at zoom 0.
package ru.yandex.yandexmapkit.utils;

import unnamed.PlanePoint;

public final class CoordConversion {
	private static final double PLANE = 2147483648.0;
	private static final double MAX_LAT = 85.05112878;

	public static PlanePoint toXY(GeoPoint point, PlanePoint out) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, point.getLat()))));
		out.x = (long) ((point.getLon() + 180) / 360 * PLANE);
		out.y = (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * PLANE);
		return out;
	}

	public static GeoPoint toLL(PlanePoint point) {
		double n = Math.PI * (1 - 2 * point.y / PLANE);
		return new GeoPoint(Math.toDegrees(Math.atan(Math.sinh(n))), point.x / PLANE * 360 - 180);
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
