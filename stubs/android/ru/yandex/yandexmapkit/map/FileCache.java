// Stand-in for the Yandex MapKit 1.x library (not served by any registry): tile data on disk, one
// file per tile key under the app's cache directory.
package ru.yandex.yandexmapkit.map;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public final class FileCache {
	private final File dir;
	private final ArrayList pending = new ArrayList();

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "tiles");
		dir.mkdirs();
	}

	private File file(Tile tile) {
		return new File(dir, Long.toHexString(tile.l()));
	}

	/** Queues the tile's data for writing by f(). */
	public synchronized void a(Tile tile, Object manager) {
		pending.add(tile);
	}

	/** Loads the tile's data from disk, when stored. */
	public void b(Tile tile, Object manager) {
		try {
			tile.a(Files.readAllBytes(file(tile).toPath()));
		} catch (IOException ex) {
		}
	}

	/** Writes the queued tiles. */
	public synchronized void f() {
		for (Object o : pending) {
			Tile tile = (Tile) o;
			try (FileOutputStream out = new FileOutputStream(file(tile))) {
				out.write(tile.f());
			} catch (IOException ex) {
			}
		}
		pending.clear();
	}
}
