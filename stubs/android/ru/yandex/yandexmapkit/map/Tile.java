// Stand-in for the Yandex MapKit 1.x library (not served by any registry): one map tile (grid
// position i, j at a zoom, layer id = type) with its data, image, data version and per-renderer
// stamps. Tiles are 128 pixels; the state fields l, k, h and the flags belong to the callers.
package ru.yandex.yandexmapkit.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Tile {
	public final int i, j, zoom, type;
	public byte l, k, h;
	public boolean e, g, t, u, v, w_2, x_2;
	public Tile y, z;

	final String requestName;
	private final long key;
	private final boolean scaled;
	private final HashMap stamps = new HashMap();
	private byte[] data;
	private Bitmap bitmap;
	private int version;

	/** scaled: the data is for double-density screens; night: unused by the stand-in. */
	public Tile(Context context, long key, int i, int j, int zoom, int type, String requestName, boolean scaled, boolean night) {
		this.key = key;
		this.i = i;
		this.j = j;
		this.zoom = zoom;
		this.type = type;
		this.requestName = requestName;
		this.scaled = scaled;
	}

	/** Key of a tile: layer, zoom, x and y packed into one long. */
	public static long a(int x, int y, int zoom, int layer) {
		return ((long) layer << 53) | ((long) zoom << 48) | ((long) x << 24) | y;
	}

	/** Bitmap scale: 2 on double-density screens. */
	public static float m() {
		return p() ? 2f : 1f;
	}

	/** Tile size in pixels at scale 1. */
	public static int n() {
		return 128;
	}

	/** Extra scale for drawn points. */
	public static float o() {
		return 1f;
	}

	/** True on double-density (or denser) screens. */
	public static boolean p() {
		return Resources.getSystem().getDisplayMetrics().density >= 2;
	}

	/** Drops the renderer stamps, so every renderer draws the tile again. */
	public void a() {
		stamps.clear();
	}

	public void a(int version) {
		this.version = version;
	}

	public void a(byte[] data) {
		this.data = data;
	}

	public void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The stamp kept for this renderer, made by its createStamp() on first use. */
	public Object b(Object renderer) {
		Object stamp = stamps.get(renderer);
		if (stamp == null) {
			try {
				stamp = renderer.getClass().getMethod("createStamp").invoke(renderer);
				stamps.put(renderer, stamp);
			} catch (Exception ex) {
			}
		}
		return stamp;
	}

	/** Releases the image. */
	public void e() {
		bitmap = null;
	}

	public byte[] f() {
		return data;
	}

	public int g() {
		return version;
	}

	/** Extra scale of the data in percent: 100 for double-density data, else 0. */
	public int i() {
		return scaled ? 100 : 0;
	}

	public long l() {
		return key;
	}

	public Bitmap q() {
		return bitmap;
	}
}
