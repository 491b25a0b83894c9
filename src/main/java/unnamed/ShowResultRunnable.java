/*
 * Posted by FeedbackSubmitThread after the request, to dismiss the loading dialog and report the
 * outcome. A failed request shows a connection error. Otherwise an empty response body counts as
 * success, and any non-empty body is treated as error text and appended to the error message.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowResultRunnable implements Runnable {
	final FeedbackSubmitThread holder;
	private final String result;
	
	ShowResultRunnable(FeedbackSubmitThread dispatcherThread, String result) {
		holder = dispatcherThread; 
		this.result = result;
	}

	@Override
	public final void run() {
		try {
			// Null when ShowFeedbackLoadingRunnable could not create the dialog.
			if (holder.progressDialog != null) {
				holder.progressDialog.dismiss();
			} 
			if (holder.failed) {
                String title = holder.activity.getResources().getString(R.string.error_connection);
                String message = holder.activity.getResources().getString(R.string.mes_check_internet);
                holder.activity.showErrorDialog(title, message);
			}
			else {
				// An empty reply means success: "" shows the submitted notice, while a reply such
				// as "bad email" is shown after the error text.
				if (result.equals("")) {

                    String title = holder.activity.getResources().getString(R.string.notification);
                    String message = holder.activity.getResources().getString(R.string.message_submit);
                    holder.activity.showNotificationDialog(title, message);
				}
				else {
                    String title = holder.activity.getResources().getString(R.string.error);
                    String message = holder.activity.getResources().getString(R.string.message_submit_error);
                    holder.activity.showErrorDialog(title, message + " " + result);
				}
			}
		} catch (Exception ex) {
			Log.e("toast", " " + ex.getMessage());
		}
	}

}
