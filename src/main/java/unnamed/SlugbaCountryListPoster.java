/*
 * Handler step after the country load: it sets level to country so SlugbaItemClickListener reads
 * taps as countries, shows the list unfiltered and closes the loading dialog.
 */
package unnamed;

import java.util.ArrayList;

final class SlugbaCountryListPoster implements Runnable {
	
	final SlugbaCountryLoader loader;
	private final ArrayList countries;

	SlugbaCountryListPoster(SlugbaCountryLoader loader, ArrayList countries) {
	    super();
	    this.loader = loader;
	    this.countries = countries;
	}

	@Override
	public final void run() {
		loader.activity.level = "country";
		loader.activity.filterAddresses(countries, "");
		loader.activity.dismissLoadingDialog();
	}
}
