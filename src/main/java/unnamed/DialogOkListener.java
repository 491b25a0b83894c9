package unnamed;

import android.content.DialogInterface;

import telsanix.activity.AdressActivity;

/**
 * The OK button of AdressActivity's message dialog; it only closes the dialog.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {

	final AdressActivity activity;

	public DialogOkListener(AdressActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty body: the AlertDialog button dismisses the dialog itself.
	 */
	public final void onClick(DialogInterface dialog, int which) {
	}
}
