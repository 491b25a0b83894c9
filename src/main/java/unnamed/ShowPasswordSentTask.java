/*
 * Runnable for an 'estPass' reply: it closes the loading dialog, switches to the auth_activity2
 * layout and clears the label and textauth2 texts.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import telsanix.all.R;

final class ShowPasswordSentTask implements Runnable {

	final PasswordRequestThread owner;

	ShowPasswordSentTask(final PasswordRequestThread owner) {
		this.owner = owner;
	}

	public final void run() {
		try {

			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
			owner.activity.setContentView(R.layout.auth_activity2);

			Button sluhatButton = (Button) owner.activity.findViewById(R.id.sluhat_parol);
			// The sluhat_parol button is hidden when phone_disp is empty and shown otherwise,
			// including when lunchActivity is null.
			if (owner.app.lunchActivity!= null && owner.app.lunchActivity.readPrefString("phone_disp").equals(""))
				sluhatButton.setVisibility(View.GONE);
			else
				sluhatButton.setVisibility(View.VISIBLE);

			owner.activity.labelView.setText("");
			TextView textauth2 = (TextView) owner.activity.findViewById(R.id.textauth2);
			// textauth2 is cleared only if the new layout contains it.
			if(textauth2 != null)textauth2.setText("");

		}
		catch (Exception dissAuthProgDExc)
		{
			Log.e("toast", " " + dissAuthProgDExc.getMessage());
		}
	}
}
