/*
 * TimerTask that asks the app's serverLink to poll on each tick, but skips the tick while the
 * app's isLoading flag is set.
 */
package unnamed;

import java.util.TimerTask;

import telsanix.activity.lunchActivity;

public final class LunchPollTask extends TimerTask {
	
	final lunchActivity activity;
	public LunchPollTask(lunchActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void run() {
		
		try {
			if (!lunchActivity.getApp(activity).isLoading) {
				lunchActivity.getApp(activity).serverLink.poll();
			}
		} catch (Exception e) {
			// Exceptions are caught here because an uncaught one would stop the Timer's thread and
			// end all later polls.
			e.printStackTrace();
		}

	}
}
