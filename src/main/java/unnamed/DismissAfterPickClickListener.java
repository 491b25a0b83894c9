/*
 * Resets the surcharge through MainActivity.resetNakrutka and then dismisses the activity's
 * current dialog, with the reset always running first.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class DismissAfterPickClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public DismissAfterPickClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		MainActivity.resetNakrutka(activity);
		activity.dialog.dismiss();
	}
}
