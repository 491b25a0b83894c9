/*
 * Makes the watched box and one linked box exclusive by clearing the linked box when the watched
 * one is checked.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import telsanix.activity.OtzivActivity;

public final class SingleCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	public SingleCheckBoxListener(OtzivActivity activity, CheckBox checkBox){
		this.activity = activity;
		this.checkBox = checkBox;
	}
	final OtzivActivity activity;
	private final CheckBox checkBox;
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// при отметке снимаем отметку со связанного флажка
		if (isChecked) {
			// The value passed is always false here, and the linked box's own listener then sees
			// false and does nothing, so no loop arises.
			checkBox.setChecked(!isChecked);
		}
	}

}
