/*
 * Runnable that shows a short toast with the not_check_ver text, reading the string from
 * owner.context but attaching the toast to owner.activity; exceptions are only logged.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import telsanix.all.R;

final class ShowVersionToastTask implements Runnable {

	final ServerLink owner;

	ShowVersionToastTask(final ServerLink owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			String message = owner.context.getResources().getString((R.string.not_check_ver));
			Toast.makeText(owner.activity,message,Toast.LENGTH_SHORT).show();

		}
		catch (Exception toastEx)
		{
			Log.e("toast", " " + toastEx.getMessage());
		}
	}
}
