package unnamed;

/**
 * Callbacks of XmlParser (stands in for the map engine's XML handler). startElement and endElement
 * forward to attribute and startTag, the names under which JamsTile receives the same two events.
 */
public abstract class XmlHandler {

   public void startElement(String name, XmlAttributes attributes) {
      this.attribute(name, attributes);
   }

   public void endElement(String name) {
      this.startTag(name);
   }

   public void attribute(String name, XmlAttributes attributes) {}

   public void startTag(String name) {}

   public void characters(char[] chars, int length) {}
}
