/*
 * Click handler that forwards each tap to the activity's increaseBonus method without reading the
 * clicked view.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class IncreaseBonusClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public IncreaseBonusClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.increaseBonus();
	}
}
