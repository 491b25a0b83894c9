/*
 * On tap, resets the surcharge through MainActivity.resetNakrutka and then dismisses the
 * activity's current dialog.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class DismissClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public DismissClickListener(MainActivity activityparam)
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
