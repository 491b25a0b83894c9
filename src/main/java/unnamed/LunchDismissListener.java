/*
 * Dialog click handler tied to the launch activity whose onClick takes no action, so the click
 * changes no state.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.lunchActivity;

public final class LunchDismissListener implements
		android.content.DialogInterface.OnClickListener {
	public LunchDismissListener(lunchActivity lunchactivity) {
		activity = lunchactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final lunchActivity activity;
}
