/*
 * Dialog click listener for the feedback screen whose onClick is empty, so pressing that button
 * does nothing to the screen itself.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.FeedbackActivity;

public final class FeedbackCancelClickListener implements DialogInterface.OnClickListener {
    final FeedbackActivity feedbackActivity;

    public FeedbackCancelClickListener(FeedbackActivity feedbackActivityVar) {
        feedbackActivity = feedbackActivityVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

    }
}
