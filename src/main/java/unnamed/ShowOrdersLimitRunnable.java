/*
 * Posted when the reply contains "orderExist". Dismisses any progress dialog, then shows an
 * attention box with mes_not_bolee5_orders in dialog mode, otherwise writes bolee5_orders into the
 * summary field; exceptions are only logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowOrdersLimitRunnable implements Runnable {
	final OrderCreator owner;

	ShowOrdersLimitRunnable(OrderCreator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			if (owner.dialogMode)
			{
				String title = owner.activity.getResources().getString(R.string.attention);
				String message = owner.activity.getResources().getString(R.string.mes_not_bolee5_orders);
				owner.app.client.showMessage(title, message,owner.activity);
			} else {
				String messageText = owner.activity.getResources().getString(R.string.bolee5_orders);
				owner.app.mainActivity.setSummaText(messageText);
			}
		} catch (Exception e) {
			Log.e("toast", " " + e.getMessage());
		}
	}
}
