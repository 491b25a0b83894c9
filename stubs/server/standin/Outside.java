// Stand-ins for the outside services the client calls by fixed host: the geocoder (HTTPS, /1.x/), the
// address suggest service (/suggest-geo), the cell/Wi-Fi locator (/geolocation) and OSM map tiles (/{z}/{x}/{y}.png),
// plus the APK body of /updclient/ and the map engine's startup and traffic answers. Answers come from StandIn's seed data.
//
// TLS key and trust store, made once with (run in /work/main):
// keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 36500
//   -dname "CN=geocode-maps.yandex.ru" -ext SAN=dns:geocode-maps.yandex.ru
//   -keystore stubs/server/standin.jks -storetype JKS -storepass standin -keypass standin
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Outside {

    static byte[] apk, tile;

    static void startHttps(Executor ex) throws Exception {
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.jks", "stubs/server/standin.jks"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/1.x/", StandIn::handle);
        s.setExecutor(ex);
        s.start();
    }

    /** Geocoder: q "lon,lat" gives the nearest house; otherwise q's '+'-separated parts name a street and a house. */
    static String geocode(String q) {
        StandIn.House h = null;
        Matcher m = Pattern.compile("^\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*$").matcher(q == null ? "" : q);
        if (m.find()) h = StandIn.nearest(Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1)), 5);
        else if (q != null) {
            List<String> parts = Arrays.asList(q.split("\\+"));
            for (String part : parts) if (h == null && StandIn.street(part) != null) {
                h = StandIn.streets.get(StandIn.street(part)).get(0);
                for (StandIn.House x : StandIn.streets.get(h.street)) if (x.num.equalsIgnoreCase(parts.get(parts.size() - 1).trim())) h = x;
            }
        }
        // This stub gives at most one house for any query. The Yandex geocoder can list several
        // matches in featureMember.
        String none = "{\"response\":{\"GeoObjectCollection\":{\"featureMember\":[";
        if (h == null) return none + "]}}}";
        return none + "{\"GeoObject\":{\"Point\":{\"pos\":\"" + String.format(Locale.US, "%.6f %.6f", h.lon, h.lat)
            + "\"},\"metaDataProperty\":{\"GeocoderMetaData\":{\"kind\":\"house\",\"text\":\"" + StandIn.country + ", " + StandIn.city + ", " + h.street + ", " + h.num
            + "\",\"AddressDetails\":{\"Country\":{\"CountryName\":\"" + StandIn.country + "\",\"AdministrativeArea\":{\"AdministrativeAreaName\":\"" + StandIn.region
            + "\",\"Locality\":{\"LocalityName\":\"" + StandIn.city + "\",\"Thoroughfare\":{\"ThoroughfareName\":\"" + h.street
            + "\",\"Premise\":{\"PremiseNumber\":\"" + h.num + "\"}}}}}}}}}}]}}}";
    }

    /** Suggest: part is "<city>, <text>"; seed streets containing the text. */
    static String suggest(String part) {
        String q = part == null ? "" : part.substring(part.indexOf(',') + 1).trim().toLowerCase();
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String st : StandIn.streets.keySet())
            if (st.toLowerCase().contains(q) && n++ < 10)
                sb.append(",{\"text\":\"").append(StandIn.country).append(", ").append(StandIn.city).append(", ").append(st).append("\",\"tags\":[\"street\"]}");
        return "show_suggestion({\"results\":[" + (sb.length() > 0 ? sb.substring(1) : "") + "]})";
    }

    /** Locator: a known Wi-Fi mac or cell (lac, cellid) in the posted JSON gives its place. */
    static String locate(String json) {
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(json == null ? "" : json);
        String[] hit = null;
        String type = "gsm";
        while (m.find()) {
            String o = m.group(), mac = field(o, "mac").replaceAll("[:-]", "").toLowerCase();
            for (String[] w : StandIn.wifi) if (!mac.isEmpty() && w[1].equalsIgnoreCase(mac)) { hit = w; type = "wifi"; }
            for (String[] c : StandIn.cells) if (hit == null && c[3].equals(field(o, "lac")) && c[4].equals(field(o, "cellid"))) hit = c;
        }
        if (hit == null) return "{\"error\":{\"code\":404,\"message\":\"not found\"}}";
        int k = hit.length - 2;
        return "{\"position\":{\"latitude\":" + hit[k] + ",\"longitude\":" + hit[k + 1] + ",\"altitude\":0.0,\"precision\":"
            + (type.equals("wifi") ? "50.0" : "500.0") + ",\"altitude_precision\":30.0,\"type\":\"" + type + "\"}}";
    }

    static String field(String o, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(o);
        return m.find() ? m.group(1).trim() : "";
    }

    /** About 200 KB: a zip holding a manifest placeholder and random bytes. */
    static byte[] apk() throws Exception {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write(new byte[64]);
                z.putNextEntry(new ZipEntry("classes.dex"));
                byte[] b = new byte[200 * 1024];
                new Random(1).nextBytes(b);
                z.write(b);
            }
            apk = out.toByteArray();
        }
        return apk;
    }

    /** /startup, /tjamstyles.gz, /jamsvec: the part of data/jams.txt after the line "== <path>"; the XML ones gzipped. */
    static byte[] jams(String path) throws Exception {
        String s = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/server/data/seed.txt")).resolveSibling("jams.txt")), StandardCharsets.UTF_8);
        s = s.split("== " + path + "\n")[1].split("\n== ")[0];
        if (path.equals("/startup")) return StandIn.utf8(s);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(StandIn.utf8(s));
        }
        // With StandIn.jamsCut set, the gzip body is cut to its 10-byte header, so it cannot be
        // unpacked; a real server sends the whole stream.
        return StandIn.jamsCut ? Arrays.copyOf(out.toByteArray(), 10) : out.toByteArray();
    }

    /**
     * This stub answers every tile with one 256-pixel grey PNG, darker in its top row and left
     * column, made once and then reused. OSM's tile server sends a different image for each z, x
     * and y.
     */
    static byte[] tile() throws Exception {
        if (tile == null) {
            BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) img.setRGB(x, y, x == 0 || y == 0 ? 0xbbbbbb : 0xe0e0e0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            tile = out.toByteArray();
        }
        return tile;
    }
}
