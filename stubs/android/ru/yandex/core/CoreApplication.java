// Stand-in for the Yandex core library of MapKit 1.x (not served by any registry): event
// delivery of the engine core.
package ru.yandex.core;

public final class CoreApplication {
	/** Delivers queued engine events; the stand-in engine queues none. */
	public static void deliverEvents() {
	}
}
