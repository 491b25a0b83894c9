package unnamed;

import android.content.DialogInterface;

/**
 * Sets the cancelled flag and sends a "Cancel" action for requestCode. The activity stays open.
 */
public final class ConfirmCancelOrderListener implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmCancelOrderListener(AppActions appActions, int i) {
		owner = appActions;
		requestCode = i;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.app.cancelled = true;
		new OrderActionTask(owner.app, "Cancel", requestCode);
	}

	final AppActions owner;
	private final int requestCode;
}
