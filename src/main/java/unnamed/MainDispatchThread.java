/*
 * Runs the app client's dispatch method once on a separate thread, after which the thread ends.
 */
package unnamed;

import telsanix.activity.MainActivity;

public final class MainDispatchThread extends Thread
{
	final MainActivity activity;

	public MainDispatchThread(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void run()
	{
		activity.app.client.dispatch();
	}
}
