/*
 * Click handler that forwards each tap to the activity's decreaseBonus method without reading the
 * clicked view.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class DecreaseBonusClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public DecreaseBonusClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.decreaseBonus();
	}
}
