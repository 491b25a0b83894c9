/*
 * Downloads an update package from the configured server into app-private storage on a background
 * thread, then hands the saved file to the package installer. All UI work goes through one Handler
 * as small runnables: the low-space toast, the progress dialog, percent updates, error messages
 * and dismissal. Delivery is in posting order. The progressDialog field is set by
 * ShowLoadingRunnable and read by the update and dismiss runnables, all on the handler's thread.
 * The constructor starts the thread, so callers only create the object.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import telsanix.all.myApp;

public final class ApkDownloadThread extends Thread {

	/**
	 * Built during construction, so it binds to the constructing thread's Looper; constructing
	 * this object on a thread without a Looper throws.
	 */
	private Handler handler = new Handler();
	myApp app;
	ProgressDialog progressDialog;

	public ApkDownloadThread(myApp app) {
		this.app = app;
		start();
	}

	public final void run() {
		int total = 0;
		InputStream input = null;
		URLConnection connection = null;
		FileOutputStream fos = null;
		long lenghtOfFile = 0;
		String tmpHost = "http://" + app.serverName + "/updclient/";
		String tmpApkName = app.apkName;
		URL url = null;
		boolean isGoodDownload = false;
		if (tmpHost != null && tmpApkName != null) {
			try {
				Log.v("DownloadUpdate", "downloading data");
				url = new URL(tmpHost + tmpApkName);
				connection = url.openConnection();
				connection.connect();
				isGoodDownload = true;
			} catch (Exception e) {
				Log.v("DownloadUpdate", "exception in downloadData");
				e.printStackTrace();
			}
		}
		if (isGoodDownload) {
			try {
				lenghtOfFile = connection.getContentLength();
				StatFs stat = new StatFs(Environment.getDataDirectory()
						.getPath());
				// Block size is widened to long before multiplying so the product can't overflow
				// int, e.g. 4096 × 1,000,000 blocks = 4,096,000,000, above int's maximum.
				long sdAvailSize = (long) stat.getBlockSize()
						* stat.getAvailableBlocks();
				if (sdAvailSize > lenghtOfFile) {
					isGoodDownload = true;
				} else {
					isGoodDownload = false;
					handler.post(new ShowLowSpaceRunnable(this));
				}
				if (isGoodDownload) {
					Log.v("DownloadUpdate", "lenghtOfFile = " + lenghtOfFile);
					input = url.openStream();
					// Posted before any progress update, so with in-order delivery progressDialog
					// is already set when UpdateProgressRunnable uses it.
					handler.post(new ShowLoadingRunnable(this));
					fos = app.getApplicationContext().openFileOutput(tmpApkName, Context.MODE_WORLD_READABLE);
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// 100L keeps the product in long; e.g. 512,000 of 1,024,000 bytes gives
						// 50.
						int curent_percent = (int) (total * 100L / lenghtOfFile);
						handler.post(new UpdateProgressRunnable(this, curent_percent));
						Log.v("DownloadUpdate", "total = " + curent_percent);						
						fos.write(data, 0, count);

					}
					handler.post(new DismissDownloadRunnable(this));
					input.close();
					fos.close();
					Log.v("DownloadUpdate", "downloading finished");
					// open the downloaded package with the installer
					AppClient client = app.client;
					try {
						File apkFile = client.context.getFileStreamPath(client.app.apkName);
						if (apkFile != null) {
							// ACTION_VIEW with the package-archive MIME type asks the system
							// installer to open the saved file, found by the same apkName used to
							// write it.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apkFile),
									"application/vnd.android.package-archive");
							client.app.lunchActivity.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.post(new ShowDownloadErrorRunnable(this));
			} catch (Exception e) {
				e.printStackTrace();
				handler.post(new DismissDownloadRunnable(this));
				handler.post(new ShowDownloadErrorRunnable(this));
			} finally {
				try {
					if (input != null)
						input.close();
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
