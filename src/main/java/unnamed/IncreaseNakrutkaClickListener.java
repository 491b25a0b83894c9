/*
 * Click handler that forwards each tap to the activity's increaseNakrutka method without reading
 * the clicked view.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class IncreaseNakrutkaClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public IncreaseNakrutkaClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.increaseNakrutka();
	}
}
