/*
 * Collects a snapshot of the phone's serving GSM cell and of nearby Wi-Fi access points. The
 * constructor registers this object as a telephony listener and splits the operator code into mcc
 * and mnc. After that, onCellLocationChanged and onSignalStrengthChanged keep lac, cid and the
 * signal fields current. getLocationInfo reads those fields and adds the latest Wi-Fi scan
 * results. It also asks for a new Wi-Fi scan at most once every 30 seconds, using the static
 * lastScanTime shared by all instances. stop unregisters the listener.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class CellWifiLocator extends PhoneStateListener {
	
    private final boolean wifiAllowed = true;
	
	/**
	 * Each constructor resets this to 0, so the first getLocationInfo call with Wi-Fi on may start
	 * a scan at once.
	 */
	volatile public static long lastScanTime = 0;
	private TelephonyManager telephony;
	private WifiManager wifi;
	
	private String mcc;
	private String mnc;
	
	private int lac;
	private int cid;
	
	private int signalStrength;
	private boolean signalKnown = false;

	/**
	 * Set only at the end of a constructor that ran without an exception; volatile so that a
	 * thread calling getLocationInfo sees it.
	 */
	private volatile boolean ready = false;

	public CellWifiLocator(Context context) {
		lastScanTime = 0;
		try {
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(this, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			
			// network operator is MCC (first three digits) followed by MNC
			String networkId = telephony.getNetworkOperator();
			// The length must exceed 3 so that at least one MNC digit remains, e.g. "25001" gives
			// mcc "250" and mnc "01". Otherwise cell updates are switched off and getLocationInfo
			// leaves out cell data.
			if (networkId != null && networkId.length() > 3) {
				mcc = networkId.substring(0, 3);
				mnc = networkId.substring(3);
			} else {
				mcc = mnc = null;
				telephony.listen(this, PhoneStateListener.LISTEN_NONE);
			}
			
			if (wifiAllowed) {
                wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			}
			ready = true;
		} catch (Exception exc) {
		}
	}
	
	public void stop() {
		telephony.listen(this, PhoneStateListener.LISTEN_NONE);
		telephony = null;
	}
	
	
	public LocationInfo getLocationInfo() {
		
		// A constructor still running on another thread gets one 300 ms chance to finish before
		// this returns null.
		if (!ready) {
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
			if (!ready) {
				return null;
			}
		}
		
		LocationInfo li = null;
		try {
			if (mcc != null && mnc != null) {
			    li = new LocationInfo();
			    li.cid = cid;
			    li.lac = lac;
			    li.mcc = mcc;
			    li.mnc = mnc;
			    // Converts the ASU value received in onSignalStrengthChanged to dBm: ASU 20 gives
			    // 20*2-113 = -73; signalKnown tells whether any value has arrived yet.
			    li.signalStrength = signalStrength * 2 -113;
			    li.signalKnown = signalKnown;
			}
			
			// WiFi part
			if (wifi != null && wifi.isWifiEnabled()) {
				List<ScanResult> scanResults = wifi.getScanResults();
				// With no cell data a result is still built when Wi-Fi is on, so the caller may
				// get an object that holds only wifiNetworks.
				if (li == null) {
					li = new LocationInfo();
				}
				if (scanResults != null && scanResults.size() > 0) {
					StringBuilder buffer = new StringBuilder(200);
					int size = scanResults.size(); 
					for (int i = 0; i < size; i++) {
					    ScanResult result = scanResults.get(i);
						
						// Each entry is the BSSID upper-cased with its colons removed, then ':'
						// and the level, and entries are joined by commas, e.g.
						// "AABBCCDDEEFF:-60,112233445566:-75".
						char[] chars = result.BSSID.toUpperCase().toCharArray();
						for (int k = 0; k < chars.length; k++) {
							if (chars[k] != ':') {
							    buffer.append(chars[k]);	
							}
						}
						buffer.append(':');
						buffer.append(result.level);
						
						if (i < (size - 1)) {
						    buffer.append(',');
						}
					}
					li.wifiNetworks = buffer.toString();
				} else {
					li.wifiNetworks = null;
				}
				
				long now = System.currentTimeMillis();
				// If the clock was set back, lastScanTime lies in the future; resetting it to now
				// stops the 30-second throttle from blocking scans until the clock catches up.
				if (lastScanTime > now) {
					lastScanTime = now;
				} else if ((now - lastScanTime) > 30000) {
					try {
					    // The time is recorded before startScan, so a failing call is not retried
					    // on every call within the next 30 seconds.
					    lastScanTime = now;
					    wifi.startScan();
					} catch (Throwable t) {
						try {
							Thread.sleep(300);
						} catch (Exception e) {
						}
					}
				}
			}
			
		} catch (Throwable t) {
		}
		
		// Null when not ready, or when there is neither an operator code nor enabled Wi-Fi.
		return li;
	}
	
	@Override
	public void onCellLocationChanged(CellLocation location) {
		// Only GSM locations update lac and cid; any other kind leaves the previous values.
		if (location != null && (location instanceof GsmCellLocation)) {
			GsmCellLocation cellLocation = (GsmCellLocation) location;
			lac = cellLocation.getLac();
			cid = cellLocation.getCid();
		}
	}
	
	@Override
	public void onSignalStrengthChanged(int asu)
	{
		this.signalKnown = true;
		this.signalStrength = asu;
	}
	
		
}
