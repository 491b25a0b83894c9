/*
 * Makes a group of check boxes mutually exclusive: checking the watched box clears the three boxes
 * passed to the constructor.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import telsanix.activity.OtzivActivity;

public final class MultiCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

	public MultiCheckBoxListener(OtzivActivity activity, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox){
		this.activity = activity;
		this.firstBox = firstBox;
		this.secondBox = secondBox;
		this.thirdBox = thirdBox;
	};
	final OtzivActivity activity;
	private final CheckBox firstBox;
	private final CheckBox secondBox;
	private final CheckBox thirdBox;
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// при отметке снимаем отметки с трёх остальных флажков
		if (isChecked) {
			// The others' listeners fire with isChecked false and do nothing, so this cannot loop;
			// unchecking this box leaves the others untouched.
			firstBox.setChecked(!isChecked);
			secondBox.setChecked(!isChecked);
			thirdBox.setChecked(!isChecked);

		}
	}
}
