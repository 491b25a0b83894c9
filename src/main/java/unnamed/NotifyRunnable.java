/*
 * Shows the client's connection-error message over the ServerLink owner's activity.
 */
package unnamed;

final class NotifyRunnable implements Runnable {
	final ServerLink owner;

	NotifyRunnable(ServerLink owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.app.client.showConnectionError(owner.activity);
	}
}
