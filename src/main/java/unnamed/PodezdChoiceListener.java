/*
 * Choice handler for the entrance list. It stores the chosen entrance and rebuilds the short
 * address from the from-fields. It saves the result to history, then opens the launch activity and
 * closes the current one.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import telsanix.activity.lunchActivity;
import telsanix.all.myApp;

public final class PodezdChoiceListener implements
		android.content.DialogInterface.OnClickListener {
	public PodezdChoiceListener(myApp myapp, String as[], Activity activity1) {
		app = myapp;
		choices = as;
		activity = activity1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// which indexes the same array that was shown in the dialog, so choices must match the
		// list items one to one.
		app.fromPodezd = choices[which];
		// The short address is rebuilt after fromPodezd changes, so it includes the new entrance
		// before saveHistory stores it.
		app.fullAddress = myApp.shortAdres(app.fromStreet, app.fromDom, app.fromKorpus, app.fromStroenie, app.fromPodezd);
		app.saveHistory(app.fromStreet, app.fromDom, app.fromRegion, app.fromCity,
				app.fromPodezd, app.fromComment, app.fullAddress, app.fromIdStreet,
				app.fromOrgId);
		// The launch activity starts before this activity finishes and the dialog is dismissed.
		Intent intent = new Intent(activity, lunchActivity.class);
		activity.startActivity(intent);
		activity.finish();
		dialog.dismiss();
	}

	final myApp app;
	private final String choices[];
	private final Activity activity;

}
