// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the client of a
// download: makes the job for a type and receives the result of each attempt.
package ru.yandex.yandexmapkit.net;

public interface DownloadHandler {
	DownloadJob onCreateDownloadJob(int type);

	/** Returns true when the answer was used; lastAttempt says no retry follows. */
	boolean onFinishDownload(DownloadJob job, boolean lastAttempt);

	void onStartDownload(int type);
}
