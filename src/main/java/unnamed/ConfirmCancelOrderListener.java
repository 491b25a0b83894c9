package unnamed;

import android.content.DialogInterface;

/**
 * Sets the cancelled flag and sends a "Cancel" action for orderId. The activity stays open.
 */
public final class ConfirmCancelOrderListener implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmCancelOrderListener(AppClient appActions, int orderId) {
		owner = appActions;
		this.orderId = orderId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.app.cancelPending = true;
		new OrderActionTask(owner.app, "Cancel", orderId);
	}

	final AppClient owner;
	private final int orderId;
}
