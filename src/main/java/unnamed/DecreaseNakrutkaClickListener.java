/*
 * Click handler that forwards each tap to the activity's decreaseNakrutka method without reading
 * the clicked view.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class DecreaseNakrutkaClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public DecreaseNakrutkaClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.decreaseNakrutka();
	}
}
