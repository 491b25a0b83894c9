// Stand-in for the Yandex MapKit 1.x library (not served by any registry): runs download jobs
// (HTTP GET on a worker thread, up to 3 attempts while no body comes), holds the startup answer and the device id.
package ru.yandex.yandexmapkit.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.zip.CRC32;

import unnamed.DeviceIdProviderLookup;
import unnamed.DeviceIdStore;
import unnamed.StartupInfo;

public class Downloader {
	public static StartupInfo b;
	/** The application, set by the map controller. */
	public static Context context;
	private static byte[] uuid;

	/** Host (no scheme) serving the given download type. */
	public static String getServer(int type) {
		return "dispatch.example";
	}

	/** Packet id: CRC32 of the request bytes followed by the salt. */
	public static long a(byte[] data, byte[] salt) {
		CRC32 crc = new CRC32();
		crc.update(data);
		crc.update(salt);
		return crc.getValue();
	}

	/** The device id's bytes: the one a device id provider holds, else the one kept (made once) in ours. */
	public static synchronized byte[] getUUIDBytes() {
		if (uuid == null) {
			String id = DeviceIdProviderLookup.getDeviceId(context);
			if (id == null) {
				DeviceIdStore.writeDeviceId(context, UUID.randomUUID().toString());
				id = DeviceIdStore.readDeviceId(context);
			}
			uuid = id.getBytes();
		}
		return uuid;
	}

	/**
	 * Asks the handler for the job of this type and fetches its url on a worker thread; a url
	 * without a scheme is "host/path" (made with getServer) or "/path" on getServer(type).
	 */
	public void downloadProccess(DownloadHandler handler, final int type) {
		final DownloadJob job = handler.onCreateDownloadJob(type);
		if (job == null) {
			return;
		}
		job.handler.onStartDownload(type);
		final String url = job.url.contains("://") ? job.url : "http://" + (job.url.startsWith("/") ? getServer(type) : "") + job.url;
		new Thread() {
			public void run() {
				for (int attempt = 1; ; attempt++) {
					job.attempts = attempt;
					job.code = 0;
					job.body = null;
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						job.code = connection.getResponseCode();
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
						}
						in.close();
						job.body = out.toByteArray();
					} catch (IOException ex) {
					}
					boolean last = job.body != null || attempt == 3;
					if (job.handler.onFinishDownload(job, last) || last) {
						return;
					}
				}
			}
		}.start();
	}
}
