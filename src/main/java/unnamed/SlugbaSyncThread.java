package unnamed;

/**
 * Runs the server sync off the UI thread.
 */
final class SlugbaSyncThread extends Thread {
	
	final SlugbaItemClickListener syncTask;

	SlugbaSyncThread(SlugbaItemClickListener sync) {
	    super();
	    syncTask = sync;
	}

	@Override
	public final void run() {
		syncTask.activity.app.serverLink.sync();
	}
}
