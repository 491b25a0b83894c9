package unnamed;

import android.content.DialogInterface;

import telsanix.activity.PreferenceActivity;

/**
 * Dialog button listener tied to PreferenceActivity whose onClick is empty, so pressing its button
 * runs no code of its own.
 */
public final class PreferenceEmptyClickListener implements DialogInterface.OnClickListener {
	
	final PreferenceActivity activity;
	public PreferenceEmptyClickListener(PreferenceActivity activity) {
		this.activity = activity;
	}



	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
