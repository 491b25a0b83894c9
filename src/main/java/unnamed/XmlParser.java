package unnamed;

import android.util.Xml;

import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Feeds a document to an XmlHandler (stands in for the map engine's XML parser), using the
 * platform's pull parser: one startElement per start tag with all its attributes, one endElement
 * per end tag, one characters call per text run.
 */
public final class XmlParser {

   public static void parse(XmlHandler handler, Reader reader) throws Exception {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(reader);
      // One attributes object is reused for every element. A handler must read values inside
      // startElement, before parsing continues.
      XmlAttributes attributes = new XmlAttributes(parser);
      // The first event, START_DOCUMENT, matches no branch. Parser exceptions propagate to the
      // caller.
      for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
         if(event == XmlPullParser.START_TAG) {
            handler.startElement(parser.getName(), attributes);
         } else if(event == XmlPullParser.END_TAG) {
            handler.endElement(parser.getName());
         } else if(event == XmlPullParser.TEXT) {
            char[] text = parser.getText().toCharArray();
            // length is always the whole array's length.
            handler.characters(text, text.length);
         }
      }
   }
}
