/*
 * Click handler that forwards every tap straight to the activity's decreaseNakrutka method and
 * reads nothing from the clicked view.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class AltDecreaseNakrutkaClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public AltDecreaseNakrutkaClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.decreaseNakrutka();
	}
}
