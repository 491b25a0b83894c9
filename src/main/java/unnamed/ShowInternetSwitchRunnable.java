/*
 * Shows the client's switch-internet dialog over the link owner's activity, titled with the
 * attention string and carrying the mes_switch_inet text.
 */
package unnamed;

import telsanix.all.R;

final class ShowInternetSwitchRunnable implements Runnable {
	final ServerLink owner;

	ShowInternetSwitchRunnable(ServerLink owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String title = owner.activity.getResources().getString( R.string.attention);
		String text = owner.activity.getResources().getString(R.string.mes_switch_inet);
		owner.app.client.showSwitchInternetDialog(title, text, owner.activity);
	}
}
