/*
 * Shows road traffic data on the map by first downloading a road style list and then downloading
 * traffic tiles for an area around the view, keeping at most one tile per zoom level. Startup,
 * some map events and visibility changes run refresh, which drops expired tiles, updates the
 * selected informer and, when the current zoom has no fresh tile that meets the view, sends a
 * request to the downloader. Requests carry a type number that onCreateDownloadJob turns into a
 * job, and onFinishDownload parses the answer as styles or as a tile; a new tile goes through
 * onTileDownloaded into the tiles array. The tiles array and the pending request list are shared
 * by these paths, and getTile, requestTile and onTileDownloaded hold this object's monitor while
 * using them.
 */
package unnamed;

import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapModel;
import ru.yandex.yandexmapkit.StartupController;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.net.DownloadHandler;
import ru.yandex.yandexmapkit.net.DownloadJob;
import ru.yandex.yandexmapkit.net.Downloader;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Utils;

public final class JamsOverlay extends Overlay implements StartupController.StartupListener, OnMapListener, DownloadHandler {

   /**
    * Lowest zoom for which tiles are requested, looked up or selected; getTile and updateSelection
    * find nothing below it.
    */
   public static int minZoom = 4;
   private final MapController mapController;
   /**
    * Pending tile requests as TileKeys; requestTile replaces the whole list with its key,
    * onTileDownloaded removes the key its tile covers, and a failed download clears it.
    */
   private final ArrayList requests;
   /**
    * Informer nearest the map center in the chosen tile, handed to the controller by
    * updateSelection; null when there is none.
    */
   private JamsInformer selectedInformer;
   /**
    * Parsed road style list; while it is null no tile is requested, and a visible refresh
    * downloads it first.
    */
   private RoadStyleParser roadStyles;
   /**
    * One tile per zoom level, indexed by zoom; a newer download takes its slot and clears slots
    * holding older data.
    */
   public final JamsTile[] tiles;
   private final RoadLayer roadLayer;
   private final Paint paint;
   private boolean visible;
   /**
    * Set by updateSelection when the visible overlay has neither tile nor informer while a request
    * is pending or styles are missing.
    */
   private boolean noData;
   /**
    * Set when a download fails on its last attempt; cleared by the next answer that reaches the
    * parse path.
    */
   private boolean downloadFailed;


   public JamsOverlay(MapController controller) {
      super(controller);
      new PlanePoint();
      this.mapController = controller;
      // The zoom indexes this array directly, so a zoom must lie within 0 to 22.
      this.tiles = new JamsTile[23];
      this.requests = new ArrayList();
      this.roadLayer = new RoadLayer(this);
      this.paint = new Paint();
      this.paint.setAntiAlias(false);
      controller.getTiledSurface().a(this.roadLayer);
      controller.getStartupController().addStartupListener(this);
      controller.addMapListener(this);
   }

   protected final RoadStyleParser getRoadStyles() {
      return this.roadStyles;
   }

   public final boolean isDownloadFailed() {
      return this.downloadFailed;
   }

   @Override
   public final boolean isVisible() {
      return this.visible;
   }

   @Override
   public final synchronized void setVisible(boolean visible) {
      this.visible = visible;
      // The selection and any new request follow the new visibility before the map repaints.
      this.refresh();
      this.mapController.notifyRepaint();
   }

   public final boolean isNoData() {
      return this.noData;
   }

   /**
    * Starts a tile download only when styles are loaded, the zoom is at least minZoom, no pending
    * key of that zoom lies near key, Downloader.b is set and enables "semaphores" at that zoom,
    * and the view has non-zero width and height.
    */
   private void requestTile(TileKey key) {
      if(this.roadStyles != null && key.zoom >= minZoom && !this.isRequested(key) && Downloader.b != null && Downloader.b.isEnabled("semaphores", key.zoom)) {
         Downloader.b.f.get("semaphores");
         if(this.getMapController().getWidth() != 0) {
            if(this.getMapController().getHeight() != 0) {
               // The list is emptied first, so after this the new key is the only pending request.
               synchronized(this) {
                  this.requests.clear();
                  this.requests.add(key);
               }

               // Type 2 is the case onCreateDownloadJob turns into the area query for traffic
               // tracks.
               this.mapController.getDownloader().downloadProccess(this, 2);
            }
         }
      }

   }

   /**
    * A pending key counts as the same request when it has the same zoom and lies strictly within
    * one view width and height of key in zoom-23 units. Example: a 480-pixel-wide view at zoom 15
    * gives shift 8 and span 122880, so pending x values between key.x - 122880 and key.x + 122880,
    * ends excluded, match.
    */
   private boolean isRequested(TileKey key) {
      int width = this.mapController.getWidth();
      int height = this.mapController.getHeight();
      int shift = 23 - key.zoom;
      int spanX = width << shift;
      int spanY = height << shift;
      int left = key.x - spanX;
      int top = key.y - spanY;
      int right = key.x + spanX;
      int bottom = spanY + key.y;
      synchronized(this) {
         Iterator iterator = this.requests.iterator();

         while(iterator.hasNext()) {
            TileKey pending = (TileKey)iterator.next();
            if(pending.zoom == key.zoom && pending.x > left && pending.x < right && pending.y > top && pending.y < bottom) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Picks the tile for a map tile: the slot at its own zoom, else the nearest loaded zoom below,
    * replaced by the nearest loaded zoom above (up to 17) only when that one is strictly closer.
    * Example: at zoom 10 with tiles at 8 and 11, 11 wins; with tiles at 8 and 12 the tie goes to
    * 8.
    */
   public final synchronized JamsTile getTile(Tile tile) {
      if(tile.zoom >= minZoom) {
         int zoom = tile.zoom;
         JamsTile found = this.tiles[tile.zoom];
         if(found == null) {
            // nearest loaded zoom below, replaced by the nearest above when that one is closer
            JamsTile lower = null;
            for(int level = zoom - 1; level >= minZoom; --level) {
               lower = this.tiles[level];
               if(lower != null) {
                  break;
               }
            }

            found = lower;
            for(int level = zoom + 1; level <= 17; ++level) {
               JamsTile higher = this.tiles[level];
               if(higher != null) {
                  if(lower == null || zoom - lower.zoom > higher.zoom - zoom) {
                     found = higher;
                  }
                  break;
               }
            }
         }

         if(found != null) {
            // The map tile's corner and size are scaled to zoom-23 units by 2^(23 - zoom); at zoom
            // 20 the scale is 8, so i = 3 gives left = (3 << 7) * 8 = 3072.
            float scale = (float)Math.pow(2.0D, 23 - tile.zoom);
            float tileScale = Tile.m();
            int left = (int)((tile.i << 7) * scale);
            int top = (int)((tile.j << 7) * scale);
            int size = (int)(scale * Tile.n() * tileScale);
            // The found tile is returned only when Utils.a accepts this square together with the
            // tile's stored area; otherwise the map tile gets null.
            if(Utils.a(left, top, size, size, found.left, found.top, found.width, found.height)) {
               return found;
            }
         }
      }

      return null;
   }

   /**
    * Stores a parsed tile only when it reports error -1 and has its meta data; any other tile is
    * dropped with no effect.
    */
   private void onTileDownloaded(JamsTile tile) {
      synchronized(this) {

         if(tile != null && tile.error == -1 && tile.meta != null) {
            final StringBuilder message = new StringBuilder();
            message.append("onNewJamsDownloaded: ");
            message.append(tile.index);
            message.append(" ");
            message.append(tile.zoom);

            // The new tile takes its zoom's slot even when an older one was there.
            tiles[tile.zoom] = tile;

            // Same monitor as the outer block, which Java lets the holding thread take again.
            synchronized(this) {
               Iterator iterator = this.requests.iterator();

               do {
                  if(!iterator.hasNext()) {
                     break;
                  }

                  TileKey pending = (TileKey)iterator.next();
                  if(pending.zoom == tile.zoom && pending.x > tile.left && pending.x < tile.left + tile.width && pending.y > tile.top && pending.y < tile.top + tile.height) {
                     // Breaking right after remove keeps the iterator from stepping over the
                     // changed list, which would throw.
                     this.requests.remove(pending);
                     break;
                  }
               } while(true);
            }

            // tiles built from older data than the new one are dropped
            long time = tile.meta.time;
            int index = 0;

            while(true) {
               if(index >= this.tiles.length) {
                  // After the sweep the old informer is kept unless a better one is found, and the
                  // map repaints.
                  this.updateSelection(true);
                  this.mapController.notifyRepaint();
                  break;
               }

               JamsTile other = this.tiles[index];
               // Every stored tile has a meta, since only tiles with one are stored; the new tile
               // stays because its time is not older than itself.
               if(other != null && other.meta.time < time) {
                  this.tiles[index] = null;
               }

               ++index;
            }
         }
      }
   }

   /**
    * Without styles and while visible this only starts the style download; otherwise it checks
    * expiry, reselects the informer and may request a tile.
    */
   public final void refresh() {
      if(this.roadStyles == null && this.visible) {
         this.mapController.getDownloader().downloadProccess(this, 1);
      } else {
         MapModel mapModel = this.mapController.getMapModel();
         int x;
         int y;
         int zoom;
         // Position and zoom are read together under the map model's lock so they come from the
         // same state.
         synchronized(mapModel) {
            x = mapModel.getX();
            y = mapModel.getY();
            zoom = mapModel.getZoom();
            this.mapController.getMapRotator();
         }

         JamsTile current = this.tiles[zoom];
         boolean expired;
         // Other slots are swept only when the current zoom's tile has expired; each expired tile
         // is then cleared.
         if(current != null && current.isJamsExpired()) {
            expired = true;
            JamsTile[] loaded = this.tiles;
            int count = loaded.length;

            for(int index = 0; index < count; ++index) {
               if(loaded[index] != null) {
                  JamsTile tile = loaded[index];
                  if(tile.isJamsExpired()) {
                     loaded[index] = null;
                  }
               }
            }
         } else {
            expired = false;
         }

         // expired ^ true is !expired: the old selection is kept unless tiles were just removed.
         this.updateSelection(expired ^ true);
         if(expired) {
            this.mapController.notifyRepaint();
         }

         // Expiry and selection run even when hidden; only the request step needs visibility.
         if(!this.visible) {
            return;
         }

         // a tile that is not due for update and still meets the view needs no new request
         if(current != null && !current.isUpdateDue()) {
            // Below minZoom a fresh tile never counts as outside, so no request follows.
            boolean outside;
            if(zoom >= minZoom) {
               int width = this.mapController.getWidth();
               int height = this.mapController.getHeight();
               int shift = 23 - zoom;
               int spanX = width << shift;
               int spanY = height << shift;
               // The view is a spanX by spanY rectangle centered on x, y; at width 480, height 800
               // and zoom 15 that is 122880 by 204800, starting 61440 left of and 102400 above the
               // center. The tile counts as outside when Utils.a rejects this rectangle with its
               // stored area.
               outside = !Utils.a((long)(x - (spanX >> 1)), (long)(y - (spanY >> 1)), (long)spanX, (long)spanY, (long)current.left, (long)current.top, (long)current.width, (long)current.height);
            } else {
               outside = false;
            }

            if(!outside) {
               return;
            }
         }

         // Reached with no current tile, a tile due for update, or a view the tile no longer
         // meets; requestTile still applies its own checks.
         this.requestTile(new TileKey(x, y, zoom));
      }

   }

   /**
    * Chooses a tile the same way getTile does, rejects it when the map center lies outside its
    * bounds (edges included), then selects its informer nearest the center. keepSelection decides
    * whether a missing tile clears the old informer; the result goes to the controller and a
    * repaint follows.
    */
   public final void updateSelection(boolean keepSelection) {
      JamsTile best = null;
      if(this.visible) {
         try {
            int x = this.mapController.getMapModel().getX();
            int y = this.mapController.getMapModel().getY();
            int zoom = this.mapController.getMapModel().getZoom();
            if(zoom >= minZoom) {
               best = this.tiles[zoom];
               if(best == null) {
                  for(int level = zoom - 1; level >= minZoom; --level) {
                     best = this.tiles[level];
                     if(best != null) {
                        break;
                     }
                  }

                  for(int level = zoom + 1; level <= 17; ++level) {
                     JamsTile higher = this.tiles[level];
                     if(higher != null) {
                        if(best == null || zoom - best.zoom > higher.zoom - zoom) {
                           best = higher;
                        }
                        break;
                     }
                  }
               }

               if(best != null && (x < best.left || x > best.left + best.width || y < best.top || y > best.top + best.height)) {
                  best = null;
               }
            }
         } catch (Throwable e) {
            // a map state that cannot be read leaves the tile as found so far
         }
      }

      if(best != null) {
         if(best.informerCount > 0) {
            // The first entry is set first, but the loop below replaces it with the nearest
            // non-null informer, or with null when every entry is null.
            this.selectedInformer = best.informers[0];
            TileKey position = this.mapController.getMapModel().getPosition();
            GeoPoint center = CoordConversion.toLL(new PlanePoint(position.x, position.y));
            int nearest = -1;
            double nearestDistance = Double.MAX_VALUE;

            for(int index = 0; index < best.informerCount; ++index) {
               JamsInformer informer = best.informers[index];
               if(informer != null) {
                  // Distance is measured from the geographic point of the map position, converted
                  // through CoordConversion.toLL.
                  double distance = CoordConversion.getDistance(center.getLat(), center.getLon(), informer.lat, informer.lon);
                  if(distance < nearestDistance) {
                     nearestDistance = distance;
                     nearest = index;
                  }
               }
            }

            if(nearest >= 0) {
               this.selectedInformer = best.informers[nearest];
            } else {
               this.selectedInformer = null;
            }
         } else {
            this.selectedInformer = null;
         }
      } else if(!keepSelection) {
         this.selectedInformer = null;
      }

      // Example: a visible overlay with no tile, no informer and a request still pending reports
      // no data; once the list is empty and styles are loaded it does not.
      this.noData = best == null && this.selectedInformer == null && (!this.requests.isEmpty() || this.roadStyles == null) && this.visible;
      this.mapController.jamsInformerIsUpdated(this.selectedInformer);
      this.mapController.notifyRepaint();
   }

   /**
    * Turns a type number into a job: 1 fetches the style list, 2 queries traffic for an area
    * around the current position, any other number gives null.
    */
   @Override
   public final DownloadJob onCreateDownloadJob(int type) {
      DownloadJob job;
      if(type == 1) {
         job = new DownloadJob(1, Downloader.getServer(7) + "/tjamstyles.gz", this);
      } else if(type == 2) {
         TileKey position = this.mapController.getMapModel().getPosition();
         // zoom, left, top, width and height of the requested area
         int[] area = new int[6];
         area[0] = position.zoom;
         int width = this.mapController.getWidth();
         int height = this.mapController.getHeight();
         int shift = 23 - position.zoom;
         int spanX = width << shift;
         int spanY = height << shift;
         // The area is three view sizes wide and high around the view: its corner lies one span
         // before the view's corner and its far corner two spans past it. Example: a
         // 480-pixel-wide view at zoom 15 has spanX 122880, so area[3] = 368640.
         int viewLeft = position.x - (spanX >> 1);
         int viewTop = position.y - (spanY >> 1);
         PlanePoint corner = new PlanePoint();
         corner.x = viewLeft - spanX;
         corner.y = viewTop - spanY;
         // The corner is stored in plane units before CoordConversion.toLL turns it into the
         // top-left latitude and longitude.
         area[1] = (int)corner.x;
         area[2] = (int)corner.y;
         GeoPoint topLeft = CoordConversion.toLL(corner);
         corner.x = (spanX << 1) + viewLeft;
         corner.y = (spanY << 1) + viewTop;
         area[3] = (int)corner.x - area[1];
         area[4] = (int)corner.y - area[2];
         GeoPoint bottomRight = CoordConversion.toLL(corner);
         String server = Downloader.getServer(7);
         int zoom = position.zoom;
         String topLat = Utils.a(topLeft.getLat());
         String topLon = Utils.a(topLeft.getLon());
         String bottomLat = Utils.a(bottomRight.getLat());
         String bottomLon = Utils.a(bottomRight.getLon());
         // The packet id comes from Downloader.a over the joined corner strings and zoom plus the
         // UUID bytes.
         long packetId = Downloader.a(new StringBuilder(50).append(topLat).append(topLon).append(bottomLat).append(bottomLon).append(position.zoom).toString().getBytes(), Downloader.getUUIDBytes());
         job = new DownloadJob(2, server + "/jamsvec?zoom=" + zoom + "&tl_lat=" + topLat + "&tl_lon=" + topLon + "&br_lat=" + bottomLat + "&br_lon=" + bottomLon + "&packetid=" + packetId + "&gzip&betajams", this);
         // onFinishDownload builds the tile from the int array that job.i() returns, reading it in
         // this same order.
         job.a(area);
      } else {
         job = null;
      }

      return job;
   }

   /**
    * Parses a job whose job.f() is 200 and whose job.k() is non-null, choosing by job.j(): 1 for
    * styles, 2 for a tile. Returns whether parsing finished; a parse failure sets downloadFailed
    * only on the last attempt.
    */
   @Override
   public final boolean onFinishDownload(DownloadJob job, boolean lastAttempt) {
      InputStream stream = null;
      boolean loaded = false;
      if(job.f() == 200 && job.k() != null) {
         InputStream input = new ByteArrayInputStream(job.k());
         this.downloadFailed = false;
         switch(job.j()) {
         case 1:
            try {
               if(job.k() != null) {
                  // Utils.a on the bytes picks a GZIP stream or the raw bytes.
                  if(Utils.a(job.k())) {
                     stream = new GZIPInputStream(input);
                  } else {
                     stream = input;
                  }

                  this.roadStyles = new RoadStyleParser();
                  XmlParser.parse(this.roadStyles, new XmlStreamSource(stream));
                  // With styles now present, the tile request that was held back can go out for
                  // the current position.
                  if(this.visible) {
                     this.requestTile(this.mapController.getMapModel().getPosition());
                  }

                  loaded = true;
               }
            } catch (Throwable e) {
               // Any parse failure leaves styles unset, so the next visible refresh starts the
               // style download again.
               this.roadStyles = null;
            } finally {
               // The stream is closed whether parsing worked or not; an error on close is ignored.
               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                  }
               }
            }

            if(!loaded && lastAttempt) {
               this.downloadFailed = true;
            }
            break;
         case 2:
            try {
               if(job.k() != null) {
                  if(Utils.a(job.k())) {
                     input = new GZIPInputStream(input);
                  }

                  stream = input;
                  int[] area = (int[])job.i();
                  // The array gives zoom, left, top, width and height in the order
                  // onCreateDownloadJob filled them.
                  JamsTile tile = new JamsTile(area[0], area[1], area[2], area[3], area[4]);
                  XmlParser.parse(tile, new InputStreamReader(input));
                  // A tile with an error or no meta is passed on but not stored.
                  this.onTileDownloaded(tile);
                  loaded = true;
               }
            } catch (Throwable e) {
               // an unreadable answer counts as not loaded
            } finally {
               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                  }
               }
            }

            if(!loaded && lastAttempt) {
               this.downloadFailed = true;
            }
            break;
         default:
            break;
         }
      } else {
         // On any other result the flag holds only while visible, and is set when already set or
         // when job.c() is at least 4.
         this.downloadFailed = this.isVisible() && (this.downloadFailed || job.c() >= 4);
         synchronized(this) {
            // Clearing the pending list lets the next refresh request the same area again.
            this.requests.clear();
         }

         this.updateSelection(true);
      }
      return loaded;
   }

   @Override
   public final void onStartDownload(int type) {}

   @Override
   public final void onMapActionEvent(MapEvent event) {
      // Messages 3, 6 and 9 refresh the overlay; every other message does nothing.
      switch(event.getMsg()) {
      case 3:
      case 6:
      case 9:
         this.refresh();
      case 4:
      case 5:
      case 7:
      case 8:
      default:
      }
   }

   @Override
   public final void onStartup(StartupInfo info) {
      // Startup runs the first refresh, which may begin with the style download.
      this.refresh();
   }
}
