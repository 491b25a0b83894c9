/*
 * Phone-state listener that writes each new signal reading into the launch activity's
 * signalStrength field. GSM readings are converted to dBm, and CDMA readings are stored as given.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import telsanix.activity.lunchActivity;

/**
 * Stores the latest signal strength in dBm in the activity's signalStrength.
 */
public final class SignalStrengthListener extends PhoneStateListener {
	public SignalStrengthListener(lunchActivity lunchactivity) {
		super();
		activity = lunchactivity;
	}

	public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
		super.onSignalStrengthsChanged(signalstrength);
		if (signalstrength.isGsm()) {
			// 99 is the GSM "unknown" value. Known values are ASU and convert as 2*ASU-113, so ASU
			// 10 becomes -93 dBm. The 99 is stored unchanged, so the field then holds 99 rather
			// than a dBm value.
			if (signalstrength.getGsmSignalStrength() != 99)
				activity.signalStrength = signalstrength.getGsmSignalStrength()
						* 2 - 113;
			else
				activity.signalStrength = signalstrength.getGsmSignalStrength();
		} else {
			// getCdmaDbm already returns dBm, so no conversion is applied.
			activity.signalStrength = signalstrength.getCdmaDbm();
		}
	}

	final lunchActivity activity;
}
