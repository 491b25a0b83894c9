// Stand-in for the Yandex MapKit 1.x library (not served by any registry): small helpers of the
// map engine. Rectangles are given as x, y, width, height.
package ru.yandex.yandexmapkit.utils;

import java.util.Locale;

import ru.yandex.yandexmapkit.map.Tile;

public final class Utils {
	/** True when the two rectangles overlap. */
	public static boolean a(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** True when the two rectangles overlap. */
	public static boolean a(long x1, long y1, long w1, long h1, long x2, long y2, long w2, long h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** True when the rectangle meets a tile's pixel square. */
	public static boolean a(int x, int y, int w, int h) {
		int size = (int) (Tile.n() * Tile.m());
		return a(x, y, w, h, 0, 0, size, size);
	}

	/** True when x, y is a tile of the grid at this zoom (2^(zoom+1) tiles a side). */
	public static boolean a(int x, int y, int zoom) {
		return zoom >= 0 && zoom <= 23 && x >= 0 && y >= 0 && x < (2L << zoom) && y < (2L << zoom);
	}

	/** True when the bytes start with the gzip magic. */
	public static boolean a(byte[] data) {
		return data.length > 1 && data[0] == 0x1f && data[1] == (byte) 0x8b;
	}

	/** Coordinate text for requests: six decimals, dot separator. */
	public static String a(double value) {
		return String.format(Locale.US, "%.6f", value);
	}

	/** Parses the characters from start up to end. */
	public static float a(char[] chars, int start, int end) {
		return Float.parseFloat(new String(chars, start, end - start));
	}

	/** Pixels needed to cover a width: rounded up. */
	public static int a(float value) {
		return (int) Math.ceil(value);
	}

	public static int a(int value) {
		return Math.abs(value);
	}
}
