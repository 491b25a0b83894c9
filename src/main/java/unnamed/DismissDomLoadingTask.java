/*
 * Runnable posted by the house search thread that closes its loading dialog if one was shown;
 * exceptions are only logged.
 */
package unnamed;

import android.util.Log;

final class DismissDomLoadingTask implements Runnable {

	final DomSearchThread owner;

	DismissDomLoadingTask(final DomSearchThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
		catch (Exception e)
		{
			Log.e("toast", " " + e.getMessage());
		}
	}
}
