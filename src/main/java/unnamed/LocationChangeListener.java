/*
 * Location listener that passes a fix to handleLocation only while the activity has no fresh
 * location; it ignores provider and status events.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import telsanix.activity.MainActivity;

public final class LocationChangeListener implements LocationListener
{
	final MainActivity activity;

	public LocationChangeListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// Once isLocationFresh reports true, updates arriving here are dropped, and null fixes are
		// always skipped.
		if (!MainActivity.isLocationFresh(activity) && location != null)
		{
			activity.handleLocation(location);
		}
	}

	@Override
	public final void onProviderDisabled(String provider)
	{
	}

	@Override
	public final void onProviderEnabled(String provider)
	{
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
	
}
