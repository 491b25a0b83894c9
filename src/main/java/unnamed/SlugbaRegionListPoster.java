/*
 * Handler step after the city load: it sets level to region so SlugbaItemClickListener reads taps
 * as cities, shows the list unfiltered and closes the loading dialog.
 */
package unnamed;

import java.util.ArrayList;

final class SlugbaRegionListPoster implements Runnable {
	
	final SlugbaRegionLoader loader;
	private final ArrayList regions;

	SlugbaRegionListPoster(SlugbaRegionLoader loader, ArrayList regions) {
	    super();
	    this.loader = loader;
	    this.regions = regions;
	}

	@Override
	public final void run() {
		loader.activity.level = "region";
		loader.activity.filterAddresses(this.regions, "");
		loader.activity.dismissLoadingDialog();
	}
}
