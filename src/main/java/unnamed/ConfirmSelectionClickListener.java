/*
 * Commits the surcharge chosen in the dialog. It stores the current getNakrutka value in app
 * state, shows the same value in the activity, and then closes the dialog.
 */
package unnamed;

import android.view.View;

import telsanix.activity.MainActivity;

public final class ConfirmSelectionClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public ConfirmSelectionClickListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onClick(View v)
	{
		activity.app.surchargeAmount = MainActivity.getNakrutka(activity);
		activity.setNakrutkaNumber(MainActivity.getNakrutka(activity));
		activity.dialog.dismiss();
	}
}
