package unnamed;

import android.content.DialogInterface;

import telsanix.activity.RefActivity;

/**
 * Dialog button listener tied to RefActivity whose onClick is empty, so pressing its button runs
 * no code of its own.
 */
public final class RefEmptyClickListener implements DialogInterface.OnClickListener {
	
	final RefActivity activity;

	public RefEmptyClickListener(RefActivity activity) {
		super();
		this.activity = activity;
	}


	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
