package unnamed;

/**
 * Stamp of a tile's jams drawing: data version (JamsTile.index) and zoom of the data drawn.
 */
public final class JamsStamp extends Stamp {

   /**
    * Not set by the constructor, so it starts at 0.
    */
   int zoom;

   public JamsStamp(TileRenderer owner) {
      super(owner);
   }
}
