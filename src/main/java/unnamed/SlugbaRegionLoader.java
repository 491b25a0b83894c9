/*
 * Runnable that fetches the cities of the given country from the activity and posts them to the
 * activity's handler, where SlugbaRegionListPoster shows them.
 */
package unnamed;

import java.util.ArrayList;

import telsanix.activity.SlugbaActivity;

public final class SlugbaRegionLoader implements Runnable {
	
	final SlugbaActivity activity;
	private final String country;
	public SlugbaRegionLoader(SlugbaActivity activity, String country) {
		this.activity = activity;
		this.country = country;
	}

	@Override
	public final void run() {
		
		ArrayList cities = activity.getCities(this.country);
		activity.handler.post(new SlugbaRegionListPoster(this, cities));
	}
}
