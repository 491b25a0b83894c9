/*
 * Click handler that forwards every tap to the activity's increaseNakrutka method; the clicked
 * view is ignored and nothing else changes here.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class AltIncreaseNakrutkaClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public AltIncreaseNakrutkaClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.increaseNakrutka();
	}
}
