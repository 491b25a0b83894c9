package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Attributes of the element XmlParser is at (stands in for the map engine's XML attribute list).
 */
public final class XmlAttributes {

   private final XmlPullParser parser;

   XmlAttributes(XmlPullParser parser) {
      this.parser = parser;
   }

   public String getValue(String name) {
      // Reads the parser's current element, so values change once the parser moves on. Returns
      // null for a missing attribute.
      return this.parser.getAttributeValue(null, name);
   }
}
