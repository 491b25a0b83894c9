/*
 * Empties the captured text field on each tap; the handler does not use the stored activity.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import telsanix.activity.MainActivity;

public final class ClearTextClickListener implements View.OnClickListener
{
	final MainActivity activity;
	private final EditText input;

	public ClearTextClickListener(MainActivity activityparam, EditText inputparam)
	{
		activity = activityparam;
		input = inputparam;
	}

	@Override
	public final void onClick(View v)
	{
		input.setText("");
	}
}
