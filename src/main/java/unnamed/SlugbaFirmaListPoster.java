/*
 * Handler step after the firm load: it sets the header to the localized select prompt, clears the
 * search text, shows the firms unfiltered and closes the loading dialog.
 */
package unnamed;

import java.util.ArrayList;

import telsanix.activity.SlugbaActivity;
import telsanix.all.R;

final class SlugbaFirmaListPoster implements Runnable {
	
	final SlugbaFirmaLoader loader;

	private final ArrayList firms;

	SlugbaFirmaListPoster(SlugbaFirmaLoader loader, ArrayList firms) {
	    super();
	    this.loader = loader;
	    this.firms = firms;
	}

	@Override
	public final void run() {
		String select_slugba = loader.activity.getResources().getString(R.string.select_slugba);
		SlugbaActivity.getHeaderView(loader.activity).setText(select_slugba);
		SlugbaActivity.getSearchView(loader.activity).setText("");
		// level must be firma before the list is shown so that SlugbaItemClickListener treats the
		// next tap as the final choice.
		loader.activity.level = "firma";
		loader.activity.filterAddresses(firms, "");
		loader.activity.dismissLoadingDialog();
	}
}
