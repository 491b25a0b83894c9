/*
 * Holds one traffic track, filled by JamsTile while parsing: style id, average speed, category and
 * a flat x, y int array with its count and bounding box.
 */
package unnamed;

public final class JamsTrack {

   float avgSpeed;
   RoadStyle[] styles;
   int category;
   int[] coords;
   int coordCount;
   int minX;
   int minY;
   int maxX;
   int maxY;
   PlanePoint projection;
   int styleId;


   public JamsTrack(int styleId, float avgSpeed, int category, int capacity) {
      // At least two slots so one point fits; min starts at Integer.MAX_VALUE so the first point
      // sets it.
      if(capacity < 2) {
         capacity = 2;
      }

      this.coords = new int[capacity];
      this.coordCount = 0;
      this.minX = Integer.MAX_VALUE;
      this.minY = Integer.MAX_VALUE;
      this.maxX = 0;
      this.maxY = 0;
      this.projection = new PlanePoint();
      this.styleId = styleId;
      this.avgSpeed = avgSpeed;
      this.category = category;
   }
}
