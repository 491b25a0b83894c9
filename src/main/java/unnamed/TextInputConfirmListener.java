package unnamed;

import android.view.View;
import android.widget.EditText;

import telsanix.activity.MainActivity;

/**
 * Saves the typed surcharge as the note and the fixed price and shows it with the currency.
 */
public final class TextInputConfirmListener implements View.OnClickListener
{
	final MainActivity activity;
	private final EditText input;

	public TextInputConfirmListener(MainActivity activityparam, EditText inputparam)
	{
		activity = activityparam;
		input = inputparam;
	}

	@Override
	public final void onClick(View v)
	{
		String text = input.getText().toString();
		// Blank or whitespace-only input leaves the stored surcharge alone, but the dialog still
		// closes.
		if (text.trim().length() > 0)
		{
			activity.app.surchargeNote = text;
			activity.app.fixPrice = text;
			activity.setNakrutkaText(activity.app.surchargeNote + " " + activity.app.currency);
		}
		activity.dialog.dismiss();
	}
}
