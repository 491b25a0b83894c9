/*
 * View click listener that first dismisses lunchActivity's dialog and then calls checkConnection,
 * in that order.
 */
package unnamed;

import android.view.View;

import telsanix.activity.lunchActivity;

public final class LunchDismissClickListener implements View.OnClickListener {
	
	final lunchActivity activity;
	public LunchDismissClickListener(lunchActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(View view) {
		lunchActivity.getDialog(activity).dismiss();
		activity.checkConnection();
	}
}
