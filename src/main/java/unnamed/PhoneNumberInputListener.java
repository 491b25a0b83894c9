/*
 * Checks the phone typed in a dialog, changes a leading 8 to 7 and stores the number with a plus
 * sign, then saves and shows the client phone.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import telsanix.activity.MainActivity;
import telsanix.all.R;

public final class PhoneNumberInputListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	private final EditText input;

	public PhoneNumberInputListener(MainActivity activityparam, EditText inputparam)
	{
		activity = activityparam;
		input = inputparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String value = input.getText().toString();
		// Length is the only check, and 11 or more characters pass: 8 followed by ten digits
		// becomes +7 followed by the same ten digits.
		if (value.length() > 10)
		{
			if (String.valueOf(value).startsWith("8"))
			{
				value = "7" + String.valueOf(value).substring(1, value.length());
			}
			activity.app.clientPhone = "+" + value;
		}
		else
		{
			String enterError = activity.getResources().getString(R.string.enter_error);
			String number_should11 = activity.getResources().getString(R.string.number_should11);
			activity.showAlert(enterError, number_should11);
		}
		// Runs in both branches, so after short input the previous clientPhone is saved and shown
		// again.
		activity.app.lunchActivity.writePrefString("phoneclient2", activity.app.clientPhone);
		activity.showClientPhone();
	}
}
