/*
 * On Back, zeroes bonusSpent, dismisses the dialog and consumes the key. Unlike
 * ResetBonusClickListener, it leaves bonusFlag and bonusSelected alone and does not redraw.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import telsanix.activity.MainActivity;

public final class ResetBonusKeyListener implements DialogInterface.OnKeyListener
{
	final MainActivity activity;

	public ResetBonusKeyListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int code, KeyEvent event)
	{
		boolean handled = false;
		if (code == KeyEvent.KEYCODE_BACK)
		{
			// Сбрасываем сумму бонуса
			activity.app.bonusSpent = 0.0;
			// закрываем диалог
			dialog.dismiss();
			handled = true;
		}
		// Other keys return false and keep their default handling.
		return handled;
	}
}
