/*
 * Clears the paired check box once the watched one becomes checked; unchecking the watched box
 * changes nothing, so the pair cannot both be checked through it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import telsanix.activity.OtzivActivity;

public final class ThirdCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	public ThirdCheckBoxListener(OtzivActivity activity, CheckBox checkBox){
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
