/*
 * Dialog button listener bound to a MainActivity; its onClick does nothing, so a press has no
 * effect beyond the dialog's own behaviour.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.MainActivity;

public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
	public MainActivityDialogListener(MainActivity activity){
		this.activity = activity;
	}
	final MainActivity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		 
	}
}
