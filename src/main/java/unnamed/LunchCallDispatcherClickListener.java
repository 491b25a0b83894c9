/*
 * View click listener that sends every click to lunchActivity's callDispatcher, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import telsanix.activity.lunchActivity;

public final class LunchCallDispatcherClickListener implements View.OnClickListener {
	
	final lunchActivity activity;
	public LunchCallDispatcherClickListener(lunchActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(View view) {
		activity.callDispatcher();
	}
}
