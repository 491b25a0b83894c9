/*
 * Thread that runs the app's serverLink sync once for a firma chosen in SlugbaItemClickListener.
 */
package unnamed;

final class SlugbaSyncThread extends Thread {
	
	final SlugbaItemClickListener listener;

	SlugbaSyncThread(SlugbaItemClickListener listener) {
	    super();
	    this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.app.serverLink.sync();
	}
}
