package unnamed;

/**
 * Immutable integer x, y pair.
 */
public final class GridPoint {
    
    public final int x;
    public final int y;

    public GridPoint(int x2, int y2) {
        this.x = x2;
        this.y = y2;
    }

}
