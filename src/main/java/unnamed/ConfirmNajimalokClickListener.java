package unnamed;

import android.content.DialogInterface;

import telsanix.activity.lunchActivity;

/**
 * Confirming creates an order and then records the "najimalok" preference.
 */
public final class ConfirmNajimalokClickListener implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmNajimalokClickListener(AppActions appActions) {
		owner = appActions;
	}

	public final void onClick(DialogInterface dialog, int which) {
		new OrderCreator(owner.app, true);
		// The preference value is the literal key itself. Any non-empty marker works the same.
		lunchActivity.instance.writePrefString("najimalok", "najimalok");
	}

	final AppActions owner;

}
