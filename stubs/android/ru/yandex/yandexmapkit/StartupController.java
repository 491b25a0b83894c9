// Stand-in for the Yandex MapKit 1.x library (not served by any registry): fetches the map startup
// answer once (GET http://<server>/startup, lines "<service> <max zoom>"), keeps it in Downloader.b
// and hands it to the startup listeners.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.net.DownloadHandler;
import ru.yandex.yandexmapkit.net.DownloadJob;
import ru.yandex.yandexmapkit.net.Downloader;
import unnamed.StartupInfo;

public final class StartupController {
	public interface StartupListener {
		void onStartup(StartupInfo info);
	}

	private final ArrayList listeners = new ArrayList();
	private final Downloader downloader;

	StartupController(Downloader downloader) {
		this.downloader = downloader;
	}

	/** The first listener starts the startup download; later ones get a known answer at once. */
	public void addStartupListener(StartupListener listener) {
		listeners.add(listener);
		if (Downloader.b != null) {
			listener.onStartup(Downloader.b);
		} else if (listeners.size() == 1) {
			downloader.downloadProccess(new DownloadHandler() {
				public DownloadJob onCreateDownloadJob(int type) {
					return new DownloadJob(type, "/startup", this);
				}

				public boolean onFinishDownload(DownloadJob job, boolean lastAttempt) {
					if (job.f() != 200 || job.k() == null) {
						return false;
					}
					StartupInfo info = new StartupInfo();
					for (String line : new String(job.k()).split("\n")) {
						String[] parts = line.trim().split(" ");
						if (parts.length == 2) {
							info.f.put(parts[0], Integer.valueOf(parts[1]));
						}
					}
					Downloader.b = info;
					for (Object l : listeners.toArray()) {
						((StartupListener) l).onStartup(info);
					}
					return true;
				}

				public void onStartDownload(int type) {
				}
			}, 0);
		}
	}
}
