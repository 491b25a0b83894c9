package unnamed;

import java.util.ArrayList;

import telsanix.activity.SlugbaActivity;

/**
 * Fetches the services of the region in the background and posts them to the UI thread.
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
		
		ArrayList firms = activity.getFirms(this.region);
		activity.handler.post(new SlugbaFirmaListPoster(this, firms));
	}
}
