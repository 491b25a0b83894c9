/*
 * Posted by FeedbackSubmitThread before the request, to show a loading progress dialog on the
 * activity. The dialog is stored back on the thread object so that ShowResultRunnable can dismiss
 * it. Any exception is only logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowFeedbackLoadingRunnable implements Runnable {
	final FeedbackSubmitThread holder;

	ShowFeedbackLoadingRunnable(FeedbackSubmitThread dispatcherThread) {
		holder = dispatcherThread;
	}

	@Override
	public final void run() {
		try {
            String message = holder.activity.getResources().getString(R.string.loading);
            holder.progressDialog = holder.activity.showProgressDialog(message);
		} catch (Exception ex) {
			Log.e("toast", " " + ex.getMessage());
		}
	}
}
