/*
 * Confirm handler that marks a cancel as pending, starts a "Cancel" action for the stored order
 * id, and then closes the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelFinishClickListener implements
		android.content.DialogInterface.OnClickListener {
	CancelFinishClickListener(AppClient appActions, int orderId, Activity activity1) {
		owner = appActions;
		this.orderId = orderId;
		activity = activity1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The flag is set before the task is created, so code that checks cancelPending already
		// sees it while the cancel runs.
		owner.app.cancelPending = true;
		new OrderActionTask(owner.app, "Cancel", orderId);
		// The activity finishes right after the task starts and does not wait for it to complete.
		activity.finish();
	}

	final AppClient owner;
	private final int orderId;
	private final Activity activity;
}
