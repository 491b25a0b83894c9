/*
 * Keeps Tile objects in a doubly linked recency list plus a hash index, bounded by maxSize
 * entries. get and put move or add tiles at the front, and exceeding maxSize evicts the tile at
 * the back, which is also cleared from its bucket. Each tile's y field links toward the front and
 * its z field toward the back. The static pendingCount is raised by onTileUsed and lowered by
 * onTileReleased. Once it passes maxCount, trim calls e() on up to trimCount tiles from the back
 * without evicting them. Every method synchronizes on the cache.
 */
package unnamed;

import ru.yandex.yandexmapkit.map.Tile;

public final class TileCache {

    private final int maxCount;
    int maxSize;
    private final int trimCount;
    private final TileIndex index;
    private int size;

    private Tile first;
    private Tile last;

    public static volatile int pendingCount;

    public TileCache(int maxCount, int maxSize) {
        index = new TileIndex(maxSize);
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        // E.g. maxCount 60 gives 10 tiles per trim, and any maxCount below 12 gives 1.
        trimCount = Math.max(maxCount / 6, 1);
        // Static, so each new cache resets the count that every instance shares.
        pendingCount = 0;
        size = 0;
    }

    /**
     * Takes the tail tile, calls e() on it when q() is non-null, then clears its slot in the
     * bucket so that later lookups miss it.
     */
    private synchronized void evictOldest() {
        Tile last = removeLast();
        if (last.q() != null) {
            last.e();
        }
        long key = last.l();
        // drop the evicted tile from its hash bucket
        Tile[] bucket = index.buckets[index.mask & ((int) key ^ (int) (key >>> 32))];
        if (bucket != null) {
            for (int i = bucket.length - 1; i >= 0; i--) {
                Tile tile = bucket[i];
                if (tile != null && tile.l() == key) {
                    bucket[i] = null;
                    return;
                }
            }
        }
    }

    private synchronized Tile removeLast() {
        Tile last = this.last;
        if (last != null) {
            size--;
            last.z = null;
            Tile previous = last.y;
            last.y = null;

            if (previous == null) {
                this.last = first;
            } else {
                this.last = previous;
            }
        }
        return last;
    }

    /**
     * The new tile becomes first: its z points at the old first, and the old first's y points back
     * at it.
     */
    private synchronized void addFirst(Tile tile) {
        size++;
        if (first == null) {
            first = tile;
            last = tile;
            tile.y = null;
            tile.z = null;
        } else {
            first.y = tile;
            tile.y = null;
            tile.z = first;
            first = tile;
        }
    }

    private synchronized void moveToFront(Tile current) {
        if (current != first) {
            // When the tail is moved, its predecessor becomes the new tail before the tile is
            // linked in at the front.
            if (current == last) {
                last = current.y;
                last.z = null;
                current.y = null;

                current.z = first;
                first.y = current;
                first = current;
            } else {
                // A tile that is neither first nor last is unlinked by joining its two neighbours
                // directly.
                current.y.z = current.z;
                current.z.y = current.y;
                current.y = null;
                current.z = null;
                if (first == null) {
                    first = current;
                    last = current;
                    current.y = null;
                    current.z = null;
                } else {
                    first.y = current;
                    current.y = null;
                    current.z = first;
                    first = current;
                }
            }
        }
    }

    public synchronized Tile get(long key) {
        Tile[] bucket = index.buckets[index.mask & ((int) key ^ (int) (key >>> 32))];
        Tile tile = null;
        if (bucket != null) {
            for (int i = bucket.length - 1; i >= 0; i--) {
                if (bucket[i] != null && bucket[i].l() == key) {
                    tile = bucket[i];
                    break;
                }
            }
        }
        // A tile found in a bucket moves to the front if the index reports its key. Otherwise it
        // is added to the list and the index, which can evict the tail.
        if (tile != null) {
            // A maxSize of 0 or less turns off all list upkeep, while lookups still read the
            // buckets.
            if (maxSize > 0) {
                if (index.contains(key)) {
                    moveToFront(tile);
                } else {
                    addFirst(tile);
                    index.put(key, tile);
                    if (size > maxSize) {
                        evictOldest();
                    }
                }
            }
        }
        return tile;
    }

    public synchronized void trim() {
        int n = trimCount;
        Tile tile = last;
        while (n > 0 && tile != null) {
            // Walks from the tail toward the front via y, skipping tiles whose w_2 is set or whose
            // q() is null, so n counts only tiles passed to e().
            if (tile.q() != null && !tile.w_2) {
                tile.e();
                n--;
            }
            tile = tile.y;
        }
    }

    /**
     * Evicts from the tail until size is at most newSize, with a negative size treated as 0; at 0
     * it also empties every bucket and clears both ends of the list.
     */
    synchronized void trimTo(int newSize) {
        if (newSize < 0) {
            newSize = 0;
        }
        while (size > newSize) {
            evictOldest();
        }
        if (newSize == 0) {
            for (int i = index.buckets.length - 1; i >= 0; i--) {
                Tile[] bucket = index.buckets[i];
                if (bucket != null) {
                    for (int j = bucket.length - 1; j >= 0; j--) {
                        bucket[j] = null;
                    }
                }
            }
            last = null;
            first = null;
        }
    }

    /**
     * When index.contains(key) is already true, the call changes nothing, so the tile stored first
     * stays.
     */
    public synchronized void put(long key, Tile tile) {
        if (maxSize > 0) {
            if (!index.contains(key)) {
                addFirst(tile);
                index.put(key, tile);
                if (size > maxSize) {
                    evictOldest();
                }
            }
        }
    }

    public synchronized void touch(Tile tile) {
        if (maxSize > 0) {
            if (index.contains(tile.l())) {
                moveToFront(tile);
            }
        }
    }

    public synchronized void onTileUsed(Tile tile) {
        if (index.contains(tile.l())) {
            // Post-increment: with maxCount 60 and a count starting at 0, trim first runs on the
            // 62nd counted use, when the old value is 61.
            if (pendingCount++ > maxCount) {
                trim();
            }
        }
    }

    public synchronized void onTileReleased(Tile tile) {
        // Only tiles reported by the index lower the count, matching the check in onTileUsed.
        if (index.contains(tile.l())) {
            pendingCount--;
        }
    }
}
