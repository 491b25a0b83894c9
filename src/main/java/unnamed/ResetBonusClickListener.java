/*
 * Cancels bonus use: it sets the flag, zeroes the spent and selected amounts, redraws bonus info
 * with the full balance and no selection, and closes the dialog.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class ResetBonusClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public ResetBonusClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.app.bonusFlag = "1";
		activity.app.bonusSpent = 0.0;
		activity.bonusSelected = 0.0;
		activity.showBonusInfo(activity.app.balance, activity.bonusSelected);
		activity.dialog.dismiss();
	}
}
