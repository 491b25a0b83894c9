/*
 * Receiver that turns each Wi-Fi scan result into a JSON list on lunchActivity, with one entry for
 * each access point holding its mac, signal strength and age. After the list is built, a separate
 * thread syncs with the server when mainActivity exists, location is enabled and appKey is not
 * empty. Broadcasts with any other action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telsanix.activity.MainActivity;
import telsanix.activity.lunchActivity;

public final class WifiScanReceiver extends BroadcastReceiver {
	
	final lunchActivity activity;
	public WifiScanReceiver(lunchActivity activity) {
	    super();
	    this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.wifi.SCAN_RESULTS")) {
			// The scan results are read from the WifiManager at the moment the broadcast arrives,
			// not from the intent.
			WifiManager manager = (WifiManager) lunchActivity.getApp(activity).getSystemService("wifi");
			List<ScanResult> results = manager.getScanResults();
			
			// A fresh array replaces the previous one, so the list holds only the newest scan, and
			// it is empty when the scan found nothing.
			activity.wifiNetworks = new JSONArray();

			for (int i = 0; i < results.size(); i++) {
				// Each result has its own try, so one bad entry is skipped and the rest are still
				// added.
				try {
					ScanResult result = results.get(i);
					// The mac loses its colons and is made upper case, so aa:bb:cc:dd:ee:ff
					// becomes AABBCCDDEEFF; the level is kept as text, such as -67.
					String bssid = result.BSSID.replaceAll(":", "").toUpperCase();
					String signal = String.valueOf(result.level);
					// one entry per access point: mac, signal strength, age
					JSONObject rssiObj;

					rssiObj = new JSONObject();
					try {
						rssiObj.put("mac", bssid);
						rssiObj.put("signal_strength", signal);
						rssiObj.put("age", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					activity.wifiNetworks.put(rssiObj);
				}catch (Exception e){
					e.printStackTrace();
				}


			}


			// Same three conditions as in SlugbaItemClickListener; the sync thread can read
			// wifiNetworks because it was filled before the thread starts.
			if (lunchActivity.getApp(activity).mainActivity != null && MainActivity.instance.locationEnabled && lunchActivity.getApp(activity).appKey.equals("") == false) {
				Thread thread = new WifiScanSyncThread(this);
				thread.start();
			}
		}


	}
}
