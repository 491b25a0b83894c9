/*
 * Runnable that calls CoreApplication.deliverEvents each time it runs.
 */
package unnamed;

import ru.yandex.core.CoreApplication;

public final class EventDeliveryTask implements Runnable {
	@Override
	public final void run() {
		CoreApplication.deliverEvents();
	}
}
