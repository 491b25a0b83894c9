/*
 * Dialog click handler that starts an ApkDownloadThread for the client's app when the button is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DownloadUpdateClickListener implements
		android.content.DialogInterface.OnClickListener {
	public DownloadUpdateClickListener(AppClient appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// A failure while creating the thread is printed and swallowed, so the click never crashes
		// the dialog.
		try {
			new ApkDownloadThread(owner.app);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final AppClient owner;

}
