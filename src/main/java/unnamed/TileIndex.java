/*
 * Hash index of tiles by their long key. The bucket count is the capacity rounded up to a power of
 * two, and the bucket is the two 32-bit halves of the key xor-ed and masked. Buckets grow by
 * doubling, nothing is removed, and put appends even when the key is already present.
 */
package unnamed;

import ru.yandex.yandexmapkit.map.Tile;

/**
 * Hash index of cached tiles by key: buckets of tiles, chosen by the key's two halves xor-ed and
 * masked, as TileCache reads them.
 */
final class TileIndex {

   final Tile[][] buckets;
   final int mask;

   TileIndex(int capacity) {
      // For example, capacity 100 gives size 128 and mask 127; a capacity of 1 or less leaves one
      // bucket with mask 0.
      int size = 1;
      while(size < capacity) {
         size <<= 1;
      }
      this.buckets = new Tile[size][];
      this.mask = size - 1;
   }

   boolean contains(long key) {
      // Key 0x0000000500000003: 3 ^ 5 = 6, and 6 & 127 gives bucket 6.
      Tile[] bucket = this.buckets[this.mask & ((int)key ^ (int)(key >>> 32))];
      if(bucket != null) {
         // Null slots are skipped because a grown bucket has empty space at its end.
         for(int i = bucket.length - 1; i >= 0; i--) {
            if(bucket[i] != null && bucket[i].l() == key) {
               return true;
            }
         }
      }
      return false;
   }

   void put(long key, Tile tile) {
      int index = this.mask & ((int)key ^ (int)(key >>> 32));
      Tile[] bucket = this.buckets[index];
      if(bucket == null) {
         bucket = this.buckets[index] = new Tile[2];
      }
      for(int i = 0; i < bucket.length; i++) {
         if(bucket[i] == null) {
            bucket[i] = tile;
            return;
         }
      }
      // A full bucket of n slots becomes 2n slots, with the new tile at index n and the rest left
      // null.
      Tile[] grown = new Tile[bucket.length << 1];
      System.arraycopy(bucket, 0, grown, 0, bucket.length);
      grown[bucket.length] = tile;
      this.buckets[index] = grown;
   }
}
