/*
 * Holds a version number tied to a TileRenderer owner, with -1 meaning no version. reset restores
 * -1, and clone builds a new Stamp for the same owner and copies the version across through
 * copyTo.
 */
package unnamed;

public class Stamp {
    
    int version;
    public TileRenderer owner;
    
    public Stamp(TileRenderer owner) {
        this.owner = owner;
        this.version = -1;
    }

    public void reset() {
        this.version = -1;
    }

    public void copyTo(Stamp stamp) {
        stamp.version = this.version;
    }

    protected Object clone() {
        Stamp stamp = new Stamp(this.owner);
        copyTo(stamp);
        return stamp;
    }
    
}
