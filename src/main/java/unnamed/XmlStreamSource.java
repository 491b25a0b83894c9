package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reader over an XML byte stream (stands in for the map engine's XML input source).
 */
public final class XmlStreamSource extends InputStreamReader {

   public XmlStreamSource(InputStream stream) {
      // No charset is given, so bytes are decoded with the platform default charset.
      super(stream);
   }
}
