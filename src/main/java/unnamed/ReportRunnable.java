/*
 * Shows the client's connection-error message over the activity held by its ServerLink owner.
 */
package unnamed;

final class ReportRunnable implements Runnable {
	final ServerLink owner;

	ReportRunnable(ServerLink owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.app.client.showConnectionError(owner.activity);
	}
}
