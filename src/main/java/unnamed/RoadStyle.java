package unnamed;

/**
 * Drawing style of a jams line for one style id and zoom, as read by RoadStyleParser.
 */
public final class RoadStyle {

   final float speedFrom;
   final float speedTo;
   final int lineColor;
   final float lineWidth;
   final float streetWidthModifier;
   final boolean hasArrows;
   final int arrowColor;
   final float dash;
   final float space;
   final float thickness;
   final float arrowHeight;
   final float arrowLength;
   // pixels around a segment's box that its stroke, cap extension and arrows may cover
   final int margin;

   /**
    * The streetWidth argument is stored as streetWidthModifier.
    */
   RoadStyle(float speedFrom, float speedTo, int lineColor, float lineWidth, float streetWidth, boolean hasArrows, int arrowColor, float dash, float space, float thickness, float arrowHeight, float arrowLength) {
      this.speedFrom = speedFrom;
      this.speedTo = speedTo;
      this.lineColor = lineColor;
      this.lineWidth = lineWidth;
      this.streetWidthModifier = streetWidth;
      this.hasArrows = hasArrows;
      this.arrowColor = arrowColor;
      this.dash = dash;
      this.space = space;
      this.thickness = thickness;
      this.arrowHeight = arrowHeight;
      this.arrowLength = arrowLength;
      // Wider of 1.5 line widths and arrow height plus thickness, truncated, plus 4. For example
      // lineWidth 6, arrowHeight 3 and thickness 1 give (int)max(9, 4) + 4 = 13.
      this.margin = (int)Math.max(lineWidth * 1.5F, arrowHeight + thickness) + 4;
   }
}
