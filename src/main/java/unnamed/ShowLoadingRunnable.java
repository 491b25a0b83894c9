/*
 * Opens the download progress dialog over the launch activity and stores it in the downloader,
 * where later update and dismiss runnables find it.
 */
package unnamed;

import telsanix.all.R;

final class ShowLoadingRunnable implements Runnable {
	final ApkDownloadThread downloader;

	ShowLoadingRunnable(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		String message = downloader.app.lunchActivity.getResources().getString( R.string.loading);
		downloader.progressDialog = downloader.app.client.showProgress(message, downloader.app.lunchActivity);
	}
}
