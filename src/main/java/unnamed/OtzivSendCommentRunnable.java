/*
 * Sends a review for the order: reads the comment text, passes the first order field, the selected
 * reasons and the text to the client's sendComment, and posts the reply string to the activity's
 * handler.
 */
package unnamed;

import android.widget.EditText;

import telsanix.activity.OtzivActivity;
import telsanix.all.R;

public final class OtzivSendCommentRunnable implements Runnable {
	
	public OtzivSendCommentRunnable(OtzivActivity activity){
		this.activity = activity;
	}
	final OtzivActivity activity;
	@Override
	public final void run() {
		EditText editText = (EditText)activity.findViewById(R.id.comentText);
        String text = editText.getText().toString();
        String result = activity.app.client.sendComment(this.activity.orderInfo[0], activity.getSelectedReasons(), text);
        activity.handler.post(new OtzivSendResultRunnable(this,result));
	}
	
}
