/*
 * Acts on the sendComment reply: "connectionerror" and "error" show the client's error dialogs,
 * "ok" shows a confirmation and leaves the review screen; any other reply does nothing.
 */
package unnamed;

import telsanix.activity.OtzivActivity;
import telsanix.all.R;

final class OtzivSendResultRunnable implements Runnable{
	
	OtzivSendResultRunnable(OtzivSendCommentRunnable thread,String result){
		this.thread = thread;
		this.text = result;
	};
	final OtzivSendCommentRunnable thread;
	private final String text;
	@Override
	public final void run() {
		// text must not be null since equals is called on it; every match is exact and
		// case-sensitive.
		if (this.text.equals("connectionerror")) {
            thread.activity.app.client.showConnectionError(OtzivActivity.instance);
        }
        else if (this.text.equals("error")) {
            thread.activity.app.client.showError(OtzivActivity.instance);
        }
        else if (this.text.equals("ok")) {
            String message = thread.activity.app.getResources().getString(R.string.message);
            String messageText = thread.activity.app.getResources().getString(R.string.otziv_send);
            // Shown with lunchActivity as context rather than the review screen, which the next
            // line closes.
            thread.activity.app.client.showMessage(message, messageText, thread.activity.app.lunchActivity);
            OtzivActivity.instance.onBackPressed();
        }
	}

}
