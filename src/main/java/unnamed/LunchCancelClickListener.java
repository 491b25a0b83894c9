/*
 * Dialog button listener tied to lunchActivity whose onClick is empty, so pressing its button runs
 * no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.lunchActivity;

public final class LunchCancelClickListener implements DialogInterface.OnClickListener {
	
	final lunchActivity activity;
	public LunchCancelClickListener(lunchActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
