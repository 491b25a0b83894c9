/*
 * Closes the download progress dialog if ShowLoadingRunnable has already created it; otherwise
 * does nothing.
 */
package unnamed;

final class DismissDownloadRunnable implements Runnable {
	final ApkDownloadThread downloader;

	DismissDownloadRunnable(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		if (downloader.progressDialog != null)
			downloader.progressDialog.dismiss();
	}
}
