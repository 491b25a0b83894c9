package unnamed;

import android.view.View;
import android.widget.EditText;

import telsanix.activity.MainActivity;

/**
 * Saves the typed name and refreshes the shown name.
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
		// Blank or whitespace-only input leaves the stored name alone, but the dialog still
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
