package unnamed;

/**
 * Callbacks of XmlParser (stands in for the map engine's XML handler). startElement and endElement
 * forward to openTag and closeTag, the names under which JamsTile receives the same two events.
 */
public abstract class XmlHandler {

   public void startElement(String name, XmlAttributes attributes) {
      this.openTag(name, attributes);
   }

   public void endElement(String name) {
      this.closeTag(name);
   }

   public void openTag(String name, XmlAttributes attributes) {}

   public void closeTag(String name) {}

   /**
    * Every callback does nothing by default, so a subclass overrides only the events it needs.
    */
   public void characters(char[] chars, int length) {}
}
