package unnamed;

/**
 * A point on the map plane, in zoom-23 pixel units (see CoordConversion).
 */
public final class PlanePoint {
	public long x;
	public long y;

	/**
	 * Leaves both coordinates at 0 for the caller to fill in.
	 */
	public PlanePoint() {
	}

	public PlanePoint(long x, long y) {
		this.x = x;
		this.y = y;
	}
}
