// Stand-in for the Yandex MapKit 1.x library (not served by any registry): downloads a tile image
// (GET http://<server>/tiles?l=<layer>&x=&y=&z=) into the tile.
package ru.yandex.yandexmapkit.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.net.DownloadHandler;
import ru.yandex.yandexmapkit.net.DownloadJob;
import ru.yandex.yandexmapkit.net.Downloader;

public final class TileDownloader {
	private final MapController controller;
	private final Downloader downloader;

	public TileDownloader(MapController controller, Downloader downloader) {
		this.controller = controller;
		this.downloader = downloader;
	}

	/** On success the tile gets data and image and state l = 3; after the last failed try l = 4. */
	public void a(final Tile tile) {
		downloader.downloadProccess(new DownloadHandler() {
			public DownloadJob onCreateDownloadJob(int type) {
				return new DownloadJob(type, "/tiles?l=" + tile.requestName + "&x=" + tile.i + "&y=" + tile.j + "&z=" + tile.zoom, this);
			}

			public boolean onFinishDownload(DownloadJob job, boolean lastAttempt) {
				byte[] data = job.k();
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					if (lastAttempt) {
						tile.l = 4;
					}
					return false;
				}
				tile.a(data);
				tile.a(bitmap);
				tile.l = 3;
				controller.notifyRepaint();
				return true;
			}

			public void onStartDownload(int type) {
			}
		}, tile.type);
	}
}
