/*
 * Shows a short toast with the low_space text over the launch activity; posted when free space on
 * the data volume doesn't exceed the download's length.
 */
package unnamed;

import android.widget.Toast;

import telsanix.all.R;

final class ShowLowSpaceRunnable implements Runnable {
	final ApkDownloadThread downloader;

	ShowLowSpaceRunnable(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		String message = downloader.app.lunchActivity.getResources().getString( R.string.low_space);
		Toast.makeText(downloader.app.lunchActivity, message, Toast.LENGTH_SHORT).show();
	}
}
