/*
 * Clears one paired check box whenever the watched box becomes checked; unchecking leaves the pair
 * alone, so boxes wired both ways act as an either-or choice.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import telsanix.activity.OtzivActivity;

public final class SecondCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

	public SecondCheckBoxListener(OtzivActivity activity, CheckBox checkBox){
		this.activity = activity;
		this.checkBox = checkBox;
	}
	final OtzivActivity activity;
	private final CheckBox checkBox;
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			checkBox.setChecked(!isChecked);
		}
	}

}
