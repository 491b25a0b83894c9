/*
 * Holds one jam informer point: its position, its score and a code for its color name.
 */
package unnamed;

public final class JamsInformer {

   public final double lat;
   public final double lon;
   public final int value;
   public final int colorCode;


   JamsInformer(double lat, double lon, int value, String color) {
      this.lat = lat;
      this.lon = lon;
      this.value = value;
      // Color names map to codes: "red" 1, "yellow" 2, "green" 3; any other name, null included,
      // gives 6.
      if("red".equals(color)) {
         this.colorCode = 1;
      } else if("yellow".equals(color)) {
         this.colorCode = 2;
      } else if("green".equals(color)) {
         this.colorCode = 3;
      } else {
         "false".equals(color);
         this.colorCode = 6;
      }

      // score label; the text is built but not kept
      StringBuilder label = new StringBuilder(11);
      // Every code set above is non-zero, so only a negative score takes the no-data branch;
      // scores 2 to 4 add "а", 1 adds nothing, and 0 or 5 and up add "ов".
      if(this.value >= 0 && this.colorCode != 0) {
         label.append("балл");
         if(this.value >= 2 && this.value <= 4) {
            label.append("а");
         } else if(this.value != 0 && this.value < 5) {
            ;
         } else {
            label.append("ов");
         }
      } else {
         label.append("нет данных");
      }

      label.toString();
   }
}
