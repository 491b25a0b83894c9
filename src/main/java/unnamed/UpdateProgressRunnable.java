/*
 * Writes the loaded text plus a percent, e.g. "<loaded> 42%", into the download dialog and shows
 * it; relies on ShowLoadingRunnable having run first on the same handler.
 */
package unnamed;

import telsanix.all.R;

final class UpdateProgressRunnable implements Runnable {
	final ApkDownloadThread downloader;
	private final int percent;

	UpdateProgressRunnable(ApkDownloadThread downloader, int percent) {
		this.downloader = downloader;
		this.percent = percent;
	}

	@Override
	public final void run() {
		String message = downloader.app.lunchActivity.getResources().getString( R.string.loaded);
		downloader.progressDialog.setMessage(message+" "+percent+"%");
		downloader.progressDialog.show();
	}
}
