/*
 * Click handler for the SMS order option. If an SMS order number is saved, it switches the app to
 * SMS mode and sends the "allSlugbi" preference text. It then reloads the tabs, refreshes the
 * order button and closes the dialog. Otherwise it shows an error alert.
 */
package unnamed;

import android.view.View;

import telsanix.activity.lunchActivity;
import telsanix.all.R;

public final class OrderSmsClickListener implements
		android.view.View.OnClickListener {
	public OrderSmsClickListener(lunchActivity lunchactivity) {
		activity = lunchactivity;
	}

	public final void onClick(View v) {
		// An empty "sms_zakaz_nomer" preference means no SMS number is set, so the else branch
		// shows the error and leaves the dialog open.
		if (lunchActivity.getApp(activity).lunchActivity.readPrefString(
				"sms_zakaz_nomer").length() != 0) {
			// smsMode is set before the send and before the UI refresh, so updateOrderButton
			// already sees SMS mode.
			lunchActivity.getApp(activity).smsMode = true;
			lunchActivity.getApp(activity).client
					.sendSms(lunchActivity.getApp(activity).lunchActivity
							.readPrefString("allSlugbi"));
			lunchActivity.reloadTabs(activity);
			// The main activity may not exist yet, so the button refresh is skipped when it is
			// null.
			if (lunchActivity.getApp(activity).mainActivity != null)
				lunchActivity.getApp(activity).mainActivity
						.updateOrderButton();
			lunchActivity.getDialog(activity).dismiss();			
		} else {
			String title = activity.getResources().getString(
					R.string.error);
			String message = activity.getResources().getString(
					R.string.mes_phone_sms_not_set);
			activity.showAlert(title, message);
		}
	}

	final lunchActivity activity;

}
