/*
 * Single-choice dialog listener that saves the chosen map name, shows it in the map type view when
 * a PreferenceActivity instance exists, and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import telsanix.activity.PreferenceActivity;
import telsanix.activity.lunchActivity;

public final class MapTypeChoiceListener implements DialogInterface.OnClickListener {

	final PreferenceActivity activity;
	public MapTypeChoiceListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// which is the tapped item's index and is used directly into mapNames, so the dialog's
		// items must follow mapNames order.
		lunchActivity.instance.writePrefString("maptype", activity.app.mapNames[which]);

        if(activity.instance!=null){
            activity.getMapTypeView(activity.instance).setText(activity.app.mapNames[which]);
        }

		dialog.dismiss();
	}
}
