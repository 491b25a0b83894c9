/*
 * Dialog click listener for the feedback screen that finishes the feedback activity whatever
 * button was pressed, closing the screen behind the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.FeedbackActivity;

public final class FeedbackCloseClickListener implements DialogInterface.OnClickListener {
    final FeedbackActivity feedbackActivity;

    public FeedbackCloseClickListener(FeedbackActivity feedbackActivityVar) {
        feedbackActivity = feedbackActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        feedbackActivity.finish();
    }
}
