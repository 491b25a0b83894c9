/*
 * Starts SlugbaActivity with an explicit intent from the activity held by its ServerLink owner;
 * nothing else is touched.
 */
package unnamed;

import android.content.Intent;

import telsanix.activity.SlugbaActivity;

final class OpenSlugbaRunnable implements Runnable {
	final ServerLink owner;

	OpenSlugbaRunnable(ServerLink owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(owner.activity, SlugbaActivity.class);
		owner.activity.startActivity(intent);
	}
}
