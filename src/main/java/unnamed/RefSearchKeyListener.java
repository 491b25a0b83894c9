package unnamed;

import android.view.KeyEvent;
import android.view.View;

import telsanix.activity.RefActivity;

/**
 * View key listener that calls RefActivity's updateFieldStates on every key event, both down and
 * up, and returns false so the view still handles the key.
 */
public final class RefSearchKeyListener implements View.OnKeyListener {
	
	final RefActivity activity;
	public RefSearchKeyListener(RefActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final boolean onKey(View view, int i, KeyEvent event) {
		activity.updateFieldStates();
		return false;
	}
}
