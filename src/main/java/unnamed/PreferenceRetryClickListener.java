package unnamed;

import android.content.DialogInterface;

import telsanix.activity.PreferenceActivity;

/**
 * Dialog button listener that calls the app's exitApp with the app's mainActivity on any press,
 * ignoring the button index.
 */
public final class PreferenceRetryClickListener implements DialogInterface.OnClickListener {
	
	final PreferenceActivity activity;
	public PreferenceRetryClickListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.app.exitApp(activity.app.mainActivity);
	}
}
