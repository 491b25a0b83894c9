package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Map startup answer: f maps each enabled service name (e.g. "semaphores") to the highest zoom
 * (Integer) it serves.
 */
public final class StartupInfo {
	public final Map f = new HashMap();

	/** True when the service is enabled at this zoom. */
	public boolean isEnabled(String service, int zoom) {
		Integer max = (Integer) f.get(service);
		// A service with no entry is off at every zoom. Its maximum zoom itself still counts as
		// enabled.
		return max != null && zoom <= max;
	}
}
