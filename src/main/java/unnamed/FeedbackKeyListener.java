/*
 * Key listener for a dialog on the feedback screen that cancels the dialog on Back and consumes
 * that key, while every other key returns false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.FeedbackActivity;

public final class FeedbackKeyListener implements DialogInterface.OnKeyListener {
    final FeedbackActivity feedbackActivity;

    public FeedbackKeyListener(FeedbackActivity feedbackActivityVar) {
        feedbackActivity = feedbackActivityVar;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        } else
            return false;
    }
}
