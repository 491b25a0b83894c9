/*
 * Closes the activity's current dialog on tap and leaves the surcharge and all other state
 * untouched.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class DismissDialogClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public DismissDialogClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.dialog.dismiss();
	}
}
