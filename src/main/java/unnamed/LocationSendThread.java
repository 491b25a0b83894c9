/*
 * Sends one location, fixed at construction, through the app client's sendLocation on its own
 * thread, so that network call stays off the caller's thread.
 */
package unnamed;

import android.location.Location;

import telsanix.activity.MainActivity;

public final class LocationSendThread extends Thread
{
	final MainActivity activity;
	private final Location location;
	
	public LocationSendThread(MainActivity activityparam, Location locationparam)
	{
		activity = activityparam;
		location = locationparam;
	}
	
	@Override
	public final void run()
	{
		activity.app.client.sendLocation(location);
	}
}
