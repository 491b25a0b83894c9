package unnamed;

/**
 * One cell and Wi-Fi reading, filled by CellWifiLocator.getLocationInfo() for the network locator.
 */
public final class LocationInfo {
	public int cid, lac, signalStrength;
	/**
	 * A null mcc means no cell reading, and locationParams then adds no cell entry.
	 */
	public String mcc, mnc, wifiNetworks;
	public boolean signalKnown;
}
