/*
 * Immutable pair of integer x and y coordinates.
 */
package unnamed;

public final class GridPoint {
    
    public final int x;
    public final int y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
