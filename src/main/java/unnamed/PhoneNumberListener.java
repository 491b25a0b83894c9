package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import telsanix.activity.PreferenceActivity;
import telsanix.all.R;

/**
 * Dialog listener that normalizes a phone number typed into the given field, stores it on the app
 * with a leading plus sign, saves the phone setting and refreshes the phone view.
 */
public final class PhoneNumberListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;
	private final EditText text;

	public PhoneNumberListener(PreferenceActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}



	@Override
	public final void onClick(DialogInterface dialog, int i) {
		String str = text.getText().toString();
		// Input needs at least 11 characters, and a leading 8 becomes 7: 81234567890 is stored as
		// +71234567890, 71234567890 as +71234567890, and 1234567890 shows the error.
		if(str.length() > 10){
			if (String.valueOf(str).startsWith("8")) {
				str = "7"+String.valueOf(str).substring(1, str.length());
			}
			activity.app.phone = "+"+str;
		}else{
			String enter_error = activity.getResources().getString(R.string.enter_error);
			String number_should = activity.getResources().getString(R.string.number_should11);
			activity.showMessageDialog(enter_error, number_should);
		}

		// This save and refresh run after both branches, so on short input the app's existing
		// phone value is saved again.
		activity.app.saveSetting("phone", activity.app.regionName, activity.app.phone, activity.app.phoneName);
		activity.updatePhoneView();
	}
}
