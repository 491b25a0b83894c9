/*
 * Holds map tiles in a TileCache keyed by x, y, zoom and layer, and creates a Tile or ServiceTile
 * for the layer on a cache miss. loadTile looks at each tile's state and layer version, then
 * passes the tile to the file cache or to the map controller's tile downloader, recording the
 * outcome in the tile's l field. Managers can share one static TileCache and one static emptyTile,
 * and the constructor makes itself the static instance, so the last one created is the one
 * getInstance returns.
 */
package unnamed;

import android.util.DisplayMetrics;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.FileCache;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.utils.Utils;

public final class TileManager {
    public static boolean downloadDisabled = false;
    public static boolean skipLayerCheck = false;
    public static Tile emptyTile;
    public static TileCache sharedCache;
    public TileCache tileCache;
    private final FileCache fileCache;
    private final MapController mapController;
    private static TileManager instance;
    private boolean lastSharedMemory;

    public TileManager(FileCache fileCache, MapController mapController) {
    	// Starting from the opposite of Tile.p() makes the configureCache call in the constructor
    	// always build a cache.
    	this.lastSharedMemory = !Tile.p();
        this.mapController = mapController;
        this.fileCache = fileCache;
        instance = this;
        this.configureCache();
    	// emptyTile is static, so it is created only once, under the class lock, even when several
    	// managers are built.
    	synchronized (TileManager.class) {
    		if (emptyTile == null) {
                emptyTile = new Tile(this.mapController.getContext(), -1L, -1, -1, -1, -1, "", false, true);
                emptyTile.l = 4;
                emptyTile.a(TileLoader.emptyImage);
                emptyTile.a(TileLoader.emptyData);
                emptyTile.k = emptyTile.h = 1;
            }
		}
        
    }

    public final MapController getMapController() {
        return this.mapController;
    }

    public static TileManager getInstance() {
        return instance;
    }

    public static void setInstance(TileManager instance) {
        TileManager.instance = instance;
    }

    private void configureCache() {
        // The cache is rebuilt only when Tile.p() has changed since the last call. Otherwise
        // resetCache keeps the existing cache.
        if(this.lastSharedMemory != Tile.p()) {
            this.lastSharedMemory = Tile.p();
            int tiles = 0;
            DisplayMetrics metrics = this.mapController.getContext().getResources().getDisplayMetrics();
            if(metrics != null) {
                // The capacity covers the screen plus three extra tiles in each direction. For
                // example, a 1080x1920 screen with Tile.n() of 256 gives 8 columns and 11 rows, so
                // 88 tiles, and max(150, 88) gives 150 when Tile.p() is false.
                int columns = (int)(Math.ceil((double)metrics.widthPixels / (double)Tile.n()) + 3.0D);
                tiles = (int)(Math.ceil((double)metrics.heightPixels / (double)Tile.n()) + 3);
                tiles *= columns;
            }

            int maxCount = Tile.p()?37:150;
            maxCount = Math.max(maxCount, tiles);
            tiles = Tile.p()?100:400;
            if(MapView.isShareMemory()) {
                // In shared-memory mode the first manager to get here sets the sizes for every
                // later manager.
                if(sharedCache == null) {
                	sharedCache = new TileCache(maxCount, tiles);
                }

                this.tileCache = sharedCache;
            } else {
                this.tileCache = new TileCache(maxCount, tiles);
            }
        }

    }

    public final TileCache getTileCache() {
        return this.tileCache;
    }

    final Tile getTile(int x, int y, int zoom, int layerId) {
        Tile tile = emptyTile;
        // Coordinates that Utils.a rejects get emptyTile. A layer id that the controller does not
        // know leaves tile null, and null is returned.
        if(Utils.a(x, y, zoom)) {
            long key = Tile.a(x, y, zoom, layerId);
            tile = this.tileCache.get(key);
            if(tile == null) {
            	MapLayer mapLayer = mapController.getMapLayerByLayerId(layerId);
            	if (mapLayer != null) {
            		if(mapLayer.isService) {
                        tile = new ServiceTile(this.mapController.getContext(), key, x, y, zoom, layerId, mapLayer.requestName);
                    } else {
                        tile = new Tile(this.mapController.getContext(), key, x, y, zoom, layerId, mapLayer.requestName, false, mapLayer.isAllowNightMode ? mapController.isNightMode() : false);
                    }
            	
            	// The g field copied from isCustom later stops loadTile from downloading a tile
            	// that has no data.
            	tile.g = mapLayer.isCustom;
                this.tileCache.put(key, tile);
            	}
            }
        }

        return tile;
    }

    final void releaseTile(Tile tile) {
        this.tileCache.touch(tile);
    }

    public final void loadTile(Tile tile, boolean allowDownload) {
    	boolean fresh = true;
    	if (tile.f() != null && tile.f().length > 0) {
    		if(tile.e) {
    			tile.k = 16;
    		} else {
    			tile.k = 1;
    		}
    		
    		boolean current = false;
    		MapLayer mapLayer = this.mapController.getMapLayerByLayerId(tile.type);
    		 
    		// A tile counts as current when its version g() is at least the layer's version or the
    		// layer is unknown, unless skipLayerCheck bypasses the check.
    		if (!skipLayerCheck && (mapLayer == null || tile.g() >= mapLayer.version)) {
	    		int scaleFactor = !Tile.p()?1:2;
	            // A non-service tile with at least eight bytes is treated as being at another
	            // scale when i() differs from 0 (Tile.p() false) or from 100 (Tile.p() true).
	            boolean otherScale = !(tile instanceof ServiceTile) && tile.f().length >= 8 && tile.i() != (scaleFactor * 100) - 100;
	    		if (!otherScale) {
	    			if (tile.l == 5) {
                        tile.a();
                    }

	                tile.l = 3;
	    			current = true;
	    		}
    		}
    		
    		if (!current) {
    			if (tile.t) {
                    tile.l = 3;
                    // An unknown layer, which the version check above lets through, leaves the
                    // tile's version as it is.
                    tile.a(mapLayer != null ? mapLayer.version : tile.g());
                    current = true;
                } else
    	            if (!downloadDisabled && allowDownload) {
    	                this.mapController.getTileDownloader().a(tile);
    	                tile.l = 5;
    	            }
    		}
    	
    		tile.v = true;
    		// Without download permission, the tile goes to the file cache only when it is current
    		// and not set to 5. Any exception from the surface or the file cache is dropped.
    		if (!allowDownload) {
	            try {
	                this.mapController.getTiledSurface().e();
	                if (tile.l == 5 || !current) {
	                	fresh = false;
	                }
	
	                if (fresh) {
	                    this.fileCache.a(tile, this);
	                }
	            } catch (Exception e) {
	            }
	
	        } else if (tile.u && tile.l != 5 && current) {
	            this.fileCache.a(tile, this);
	        }
        } else if (allowDownload) {
            try {
                // Because && binds tighter than ||, the download needs either x_2, or w_2 together
                // with the tile being visible. It also needs downloads enabled and a non-custom
                // layer.
                if (!downloadDisabled && !tile.g && (tile.x_2 || tile.w_2 && this.mapController.isTileVisible(tile))) {
                    tile.l = 2;
                    this.mapController.getTileDownloader().a(tile);
                } else {
            		tile.l = 3;
                }
            } catch (Exception e) {
            	tile.l = 4;
            }

        } else {
        	tile.l = 4;
        }
    }

    final void flushFileCache() {
        this.fileCache.f();
    }

    final void queueTile(Tile tile) {
        // Requeuing is skipped unless l or k is 0. Setting l to 1 keeps the next call from
        // queueing the same tile again.
        if (tile.l == 0 || tile.k == 0) {
            tile.l = 1;
            this.fileCache.b(tile, this);
        }

    }

    final void resetCache() {
        TileCache cache = this.tileCache;
        // The capacity is read before trimming so it can be restored afterwards.
        int capacity = cache.maxSize;
        // shrink to zero to evict every tile, then restore the previous capacity
        cache.trimTo(0);
        cache.trimTo(capacity);
        this.configureCache();
    }
}
