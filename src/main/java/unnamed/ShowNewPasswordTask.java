/*
 * Runnable for a 'newPass' reply: it closes the loading dialog and switches the authentication
 * screen to the auth_activity2 layout. For request type 'call', it dials the phone_disp
 * preference, or shows an error when that preference is empty. For any other type, it fills
 * textauth2 with the in_minute text, the phone number and the in_sms text.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import telsanix.all.R;

final class ShowNewPasswordTask implements Runnable {

	final PasswordRequestThread owner;

	ShowNewPasswordTask(final PasswordRequestThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();

			owner.activity.setContentView(R.layout.auth_activity2);

			if (owner.requestType.equals("call")) {
				String rcallphonenumber = owner.app.lunchActivity.readPrefString("phone_disp");
				if (rcallphonenumber.length() != 0) {
					// ACTION_CALL dials directly and needs the CALL_PHONE permission; without it,
					// startActivity throws and the catch only logs the exception.
					Intent callint = new Intent(Intent.ACTION_CALL);
					callint.setData(Uri.parse("tel:" + rcallphonenumber));
					owner.activity.startActivity(callint);
				}
				else {
					String mesttl = owner.activity.getResources().getString(R.string.error);
					String msgphonenotset = owner.activity.getResources().getString(R.string.mes_phone_disp_not_set);
					owner.activity.showMessage(mesttl, msgphonenotset);
				}
			} else {
				String message = "";
				message = owner.activity.getResources().getString(R.string.in_minute);
				String messinsms = owner.activity.getResources().getString(R.string.in_sms);
				message = message + " " + owner.phone + " " + messinsms;
				((TextView) owner.activity.findViewById(R.id.textauth2)).setText(message);

			}
		}
		catch (Exception prCodeExc)
		{
			Log.e("toast", " " + prCodeExc.getMessage());
		}
	}
}
