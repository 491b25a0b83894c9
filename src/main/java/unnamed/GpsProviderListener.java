/*
 * Location listener that forwards each non-null fix to the activity and records its time. When a
 * provider is switched on and the activity has no fresh fix, it tries a recent network fix
 * instead.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import telsanix.activity.MainActivity;

/**
 * Used to listen for location updates. 
 *
 */
public final class GpsProviderListener implements LocationListener
{
	final MainActivity activity;

	public GpsProviderListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		if (location != null)
		{
			// Only this path records lastLocationTime; the network fallback below calls
			// handleLocation without updating it.
			activity.lastLocationTime = location.getTime();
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
		// Берём последнюю позицию от сети, если она свежая
		
        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// The fallback runs only when the activity has no fresh location and the network provider
		// is enabled.
		if (!MainActivity.isLocationFresh(activity))
		{
			if (locManager.isProviderEnabled("network"))
			{
				Location location = locManager.getLastKnownLocation("network");
				if (location != null)
				{
					long diffTime = System.currentTimeMillis() - location.getTime();
					// A network fix under 12000 ms old is used: one taken 5 s ago passes, and one
					// from 20 s ago is ignored.
					if (diffTime < 12000)
					{
						activity.handleLocation(location);
					}
				}
			}
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
