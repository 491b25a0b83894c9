/*
 * Runnable that writes the app's options summary into the main activity's option text. When the
 * summary is empty it shows the not_set string instead. optionsSummary must be non-null.
 */
package unnamed;

import telsanix.all.R;
import telsanix.all.myApp;

public final class UpdateAddressLabelRunnable implements java.lang.Runnable {
	public UpdateAddressLabelRunnable(myApp myapp) {
		app = myapp;
	}

	public final void run() {
		if (app.optionsSummary.length() > 0)
			app.mainActivity.optionText.setText(app.optionsSummary);
		else {
			String notSetText = app.mainActivity.getResources().getString(
					R.string.not_set);
			app.mainActivity.optionText.setText(notSetText);
		}
	}

	final myApp app;

}
