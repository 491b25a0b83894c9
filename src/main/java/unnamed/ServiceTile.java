package unnamed;

import android.content.Context;

import ru.yandex.yandexmapkit.map.Tile;

/**
 * Tile of a service layer, filled by a TileWorker rather than by the tile downloader (stands in
 * for the map engine's service tile).
 */
public final class ServiceTile extends Tile {

   /**
    * The arguments go straight to Tile; the two trailing flags are always false here.
    */
   public ServiceTile(Context context, long key, int i, int j, int zoom, int type, String requestName) {
      super(context, key, i, j, zoom, type, requestName, false, false);
   }

   /**
    * Loads the tile's data; no service layer is served, so there is nothing to load.
    */
   public void a(Object loadContext) {}
}
