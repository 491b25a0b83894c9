/*
 * Dismisses any order progress dialog and opens the authentication screen from the order's
 * activity, posted when the server reply contains "AuthError"; exceptions are only logged.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import telsanix.activity.AuthenticationActivity;

final class OpenAuthRunnable implements Runnable {
	final OrderCreator owner;

	OpenAuthRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			Intent intent = new Intent(owner.activity, AuthenticationActivity.class);
			owner.activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
