/*
 * Copies the dialog's text field into the app's fromComment and shows it in the activity's comment
 * view. The text is used as typed with no trimming, so empty input clears both.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import telsanix.activity.MainActivity;

public final class SaveTextClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	private final EditText input;

	public SaveTextClickListener(MainActivity activityparam, EditText inputparam)
	{
		activity = activityparam;
		input = inputparam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String value = input.getText().toString();
		activity.app.fromComment = value;
		MainActivity.getCommentText(activity).setText(value);

	}

}
