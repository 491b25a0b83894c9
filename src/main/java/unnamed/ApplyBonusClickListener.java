/*
 * Button handler that sets the fare to the available bonus, shows the result, marks the bonus as
 * used, closes the dialog and then runs checkPendingOrder.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class ApplyBonusClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	public ApplyBonusClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.fareSum = MainActivity.getAvailableBonus(activity);
		// fareSum is assigned first so showBonusInfo receives the new value; bonusSpent is shown
		// as stored and is not changed here.
		activity.showBonusInfo(activity.fareSum, activity.app.bonusSpent);
		activity.app.bonusFlag = "1";
		activity.dialog.dismiss();
		activity.checkPendingOrder();
	}
}
