package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import telsanix.activity.PreferenceActivity;
import telsanix.all.R;

/**
 * Dialog listener that takes a code typed into the given field, stores it as the app's phoneName,
 * saves the phone setting and refreshes the pass view; other input shows an error dialog.
 */
public final class PhoneCodeConfirmListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;
	private final EditText text;

	public PhoneCodeConfirmListener(PreferenceActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}



	@Override
	public final void onClick(DialogInterface dialog, int i) {

		String param = text.getText().toString();
		// matches needs the whole text to fit the pattern, so exactly four ASCII digits pass: 1234
		// is saved, while 123, 12345 or 12a4 show the wrong password message.
		if (param.matches("[0-9]{4}$")){
			activity.app.phoneName = param;
			activity.app.saveSetting("phone", activity.app.regionName, activity.app.phone, activity.app.phoneName);
			activity.updatePassView();
		}else{
			String enter_error = activity.getResources().getString(R.string.enter_error);
			String wrong_password = activity.getResources().getString(R.string.wrong_password);
			activity.showMessageDialog(enter_error, wrong_password);
		}
	}
}
