/*
 * Runnable that closes the loading dialog and passes the '#'-split search results, with an empty
 * second argument, to showDomList.
 */
package unnamed;

import android.util.Log;

final class ShowDomResultsTask implements Runnable {

	final DomSearchThread owner;

	ShowDomResultsTask(final DomSearchThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
			owner.activity.showDomList(owner.app.searchResults, "");
		}
		catch (Exception e)
		{
			Log.e("toast", " " + e.getMessage());
		}
	}
}
