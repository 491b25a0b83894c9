/*
 * Runs the background loop for a TileLoader. It takes ServiceTiles from the pendingTiles array
 * between readIndex and writeIndex, runs each one with the loader's loadContext, and waits on
 * pendingLock when nothing is left. The loop ends when stopped is set. Throwables are dropped and
 * the loop goes on.
 */
package unnamed;

final class TileWorker implements Runnable {
    final TileLoader owner;

    TileWorker(TileLoader loader) {
        this.owner = loader;
    }

    private boolean hasPendingTiles() {
        boolean pending;
        synchronized(this.owner.pendingLock) {
            pending = this.owner.readIndex != this.owner.writeIndex;
        }

        return pending;
    }

    /**
     * rewindReadIndex is called once readIndex reaches the array end, so the index stays within
     * bounds before the read.
     */
    private ServiceTile takeNextTile() {
        ServiceTile tile;
        synchronized(this.owner.pendingLock) {
            if(this.owner.readIndex >= this.owner.pendingTiles.length) {
                TileLoader.rewindReadIndex(this.owner);
            }

            // The read index moves forward under the same lock that hasPendingTiles uses.
            tile = this.owner.pendingTiles[this.owner.readIndex++];
        }

        return tile;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        while(!this.owner.stopped) {
            try {
                while(!this.owner.stopped && this.hasPendingTiles()) {
                    ServiceTile tile = this.takeNextTile();
                    if(tile != null) {
                        tile.a(this.owner.loadContext);
                    }
                }

                synchronized(this.owner.pendingLock) {
                    // The check is repeated while holding the lock, so wait() starts only if
                    // nothing arrived after the inner loop ended.
                    if(!this.owner.stopped && !this.hasPendingTiles()) {
                        this.owner.pendingLock.wait();
                    }
                }
            } catch (Throwable e) {
            }
        }

    }
}
