package unnamed;

import telsanix.activity.lunchActivity;

/**
 * Thread that runs the app's serverLink sync once, after WifiScanReceiver has filled in the newest
 * scan list.
 */
final class WifiScanSyncThread extends Thread {
	
	final WifiScanReceiver receiver;
	WifiScanSyncThread(WifiScanReceiver receiver) {
	    super();
	    this.receiver = receiver;
	}

	@Override
	public final void run() {
		lunchActivity.getApp(receiver.activity).serverLink.sync();
	}
}
