package unnamed;

import android.graphics.Bitmap;

/**
 * Queue of service tiles drained by TileWorker (stands in for the map engine's tile loader), and
 * the image and data of the empty placeholder tile.
 */
final class TileLoader {

   /**
    * One 1×1 bitmap, created at class load, shared by every empty tile.
    */
   static final Bitmap emptyImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
   static final byte[] emptyData = new byte[0];
   final Object pendingLock = new Object();
   int readIndex;
   int writeIndex;
   /**
    * The ring starts with 16 slots.
    */
   ServiceTile[] pendingTiles = new ServiceTile[16];
   /**
    * Volatile, so a write from one thread is seen by others without taking pendingLock.
    */
   volatile boolean stopped;
   Object loadContext;

   /**
    * The pending array is a ring: reading wraps to its start.
    */
   static void rewindReadIndex(TileLoader loader) {
      loader.readIndex = 0;
   }
}
