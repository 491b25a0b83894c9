package unnamed;

/**
 * A map position: plane x, y (zoom-23 units) and a zoom level.
 */
public final class TileKey {
	/**
	 * The fields are public and mutable, and nothing ties x and y to zoom.
	 */
	public int x;
	public int y;
	public int zoom;

	public TileKey(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}
}
