/*
 * Runnable that fetches the country list through the app's serverLink and posts it to the
 * activity's handler, where SlugbaCountryListPoster shows it.
 */
package unnamed;

import java.util.ArrayList;

import telsanix.activity.SlugbaActivity;

public final class SlugbaCountryLoader implements Runnable {
	
	final SlugbaActivity activity;
	public SlugbaCountryLoader(SlugbaActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void run() {
		
		ArrayList countries = activity.app.serverLink.loadCountries(activity);
		activity.handler.post(new SlugbaCountryListPoster(this, countries));
	}
}
