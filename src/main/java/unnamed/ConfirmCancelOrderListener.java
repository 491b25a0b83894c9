package unnamed;

import android.content.DialogInterface;

/**
 * Sets the cancelled flag and sends a "Cancel" action for requestCode. The activity stays open.
 */
public final class ConfirmCancelOrderListener implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmCancelOrderListener(AppClient appActions, int i) {
		owner = appActions;
		requestCode = i;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.app.cancelPending = true;
		new OrderActionTask(owner.app, "Cancel", requestCode);
	}

	final AppClient owner;
	private final int requestCode;
}
