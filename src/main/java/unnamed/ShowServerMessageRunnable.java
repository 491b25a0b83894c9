/*
 * Shows the message part of an order reply after dismissing any progress dialog. Three fixed
 * server texts are matched exactly and mapped to local strings; the first also resets the app's
 * order state, and any other text is shown as is.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowServerMessageRunnable implements Runnable {
	final OrderCreator owner;
	private final String message;

	ShowServerMessageRunnable(OrderCreator owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			// The first fixed text is handled as success. The form and the app's address,
			// organization, bonus, surcharge and point fields are cleared, tab 1 is selected, and
			// orderCreated is set before the message box appears.
			if (message.equals("\u0417\u0430\u043a\u0430\u0437 \u0441\u043e\u0437\u0434\u0430\u043d.")) {
				
				String title = owner.activity.getResources().getString(R.string.message);
				String text = owner.activity.getResources().getString(R.string.mes_order_create_success);
				String notSetText =  owner.activity.getResources().getString(R.string.not_set);
				
				owner.app.mainActivity.orderCreated = true;
				owner.app.fromStreet = "";
				owner.app.fromDom = "";
				owner.app.fromKorpus = "";
				owner.app.fromStroenie = "";
				owner.app.fromPodezd = "";
				owner.app.toStreet = "";
				owner.app.toDom = "";
				owner.app.toKorpus = "";
				owner.app.toStroenie = "";
				owner.app.toPodezd = "";
				owner.app.fromOrgId = "";
				owner.app.toOrgId = "";
				owner.app.bonusFlag = "0";
				owner.app.bonusSpent = 0;
				owner.app.lunchActivity.selectTab(1);
				owner.app.client.resetOrderForm();
				owner.app.orderId = "";
				owner.app.fromComment = notSetText;
				owner.app.surchargeAmount = 0;
				owner.app.fromPoint = "";
				owner.app.toPoint = "";
				
				// Stored settings and option flags are wiped unless the save_opt_forever
				// preference is "1".
				if (!owner.app.lunchActivity.readPrefString("save_opt_forever").equals("1")) {
					owner.refreshAll();
				}
				
				owner.app.lastOrderStatus = "";
				owner.app.fixPrice = "";
				owner.app.surcharge = "";
				owner.app.statusExtra2 = "";
				owner.app.client.showMessage(title, text, owner.activity);
				// reset second phone and store approw
				owner.app.lunchActivity.writePrefString("phoneclient2", "");
				owner.app.lunchActivity.writePrefString("approw", owner.app.phone+ owner.app.phoneName);
				if (owner.app.mainActivity != null) {
					owner.app.mainActivity.price = 0;
				}
			} else if (message.equals("\u0412\u044b \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d\u044b")) {
				String title = owner.activity.getResources().getString(R.string.message); 
				String result = owner.activity.getResources().getString(R.string.vi_zablocirovani);   
				owner.app.client.showMessage(title, result, owner.activity);
			} else if (message.equals("\u041e\u0448\u0438\u0431\u043a\u0430. \u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0430\u0434\u0440\u0435\u0441, \u043e\u0442\u043a\u0443\u0434\u0430 \u0432\u0430\u0441 \u0437\u0430\u0431\u0440\u0430\u0442\u044c.")) {
				String title = owner.activity.getResources().getString(R.string.message);
				String text = owner.activity.getResources().getString(R.string.first_adress_null);  
				owner.app.client.showMessage(title, text, owner.activity);
			} else {
				String title = owner.activity.getResources().getString(R.string.message);
				owner.app.client.showMessage(title, message, owner.activity);
			}
		} catch (Exception e) {
			// A failure partway leaves the reset done so far in place and is only logged.
			Log.e("toast", " " + e.getMessage());
		}
	}
}
