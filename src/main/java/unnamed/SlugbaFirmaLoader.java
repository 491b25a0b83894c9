package unnamed;

import java.util.ArrayList;

import telsanix.activity.SlugbaActivity;

/**
 * Fetches services for the region in the background; the variable name differs but the result
 * lists services.
 */
public final class SlugbaFirmaLoader implements Runnable {
	
	final SlugbaActivity activity;
	private final String region;
	public SlugbaFirmaLoader(SlugbaActivity activity, String region) {
		this.activity = activity;
		this.region = region;
	}

	@Override
	public final void run() {
		
		ArrayList regions = activity.getFirms(this.region);
		activity.handler.post(new SlugbaFirmaListPoster(this, regions));
	}
}
