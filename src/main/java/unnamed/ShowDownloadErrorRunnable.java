/*
 * Shows a message box over the launch activity, built from the error title and the not_file text,
 * posted when the download fails.
 */
package unnamed;

import telsanix.all.R;

final class ShowDownloadErrorRunnable implements Runnable {
	final ApkDownloadThread downloader;

	ShowDownloadErrorRunnable(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		String errorTitle = downloader.app.lunchActivity.getResources().getString(R.string.error);
		String errorText = downloader.app.lunchActivity.getResources().getString(R.string.not_file);
		downloader.app.client.showMessage(errorTitle, errorText, downloader.app.lunchActivity);
	}
}
