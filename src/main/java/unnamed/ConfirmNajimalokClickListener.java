/*
 * Confirm handler with a fixed order of steps. It first saves the "najimalok" preference through
 * the static launch activity, then builds an order with the flag set to true.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.lunchActivity;

/**
 * Confirming records the "najimalok" preference and then creates an order.
 */
public final class ConfirmNajimalokClickListener implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmNajimalokClickListener(AppClient appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The launch activity's static instance is used, so it must exist when the button is
		// pressed.
		lunchActivity.instance.writePrefString("najimalok", "najimalok");
		new OrderCreator(owner.app, true);
	}

	final AppClient owner;

}
