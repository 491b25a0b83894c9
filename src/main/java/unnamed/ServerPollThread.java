/*
 * Runs the app client's poll method once on a separate thread and then finishes.
 */
package unnamed;

import telsanix.activity.MainActivity;

public final class ServerPollThread extends Thread
{
	final MainActivity activity;
	
	public ServerPollThread(MainActivity activityparam)
	{
		activity = activityparam;
	}
	
	@Override
	public final void run()
	{
		activity.app.client.poll();
	}
}
