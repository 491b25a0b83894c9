package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.FileCache;
import ru.yandex.yandexmapkit.map.Tile;
import standin.StandIn;
import telsanix.activity.MapMyLocationChangeActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import unnamed.JamsTile;
import unnamed.RoadStyle;
import unnamed.RoadStyleParser;
import unnamed.TileManager;
import unnamed.XmlParser;

/**
 * Real pixel drawing is needed, because colours() compares the pixel values that are actually
 * drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficTest extends AppTest {
    /** The map screen as the order screen's "on map" button opens it, with a non-OSM map type stored. */
    static MapView openMap() {
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1000);
        launcher.writePrefString("maptype", launcher.getString(R.string.people));
        Activity main = launcher.getLocalActivityManager().getCurrentActivity();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text, and get(0) throws if no view shows that text.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.l_on_map), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Built from the intent the click started; reading it also removes it from Robolectric's
        // queue.
        Activity map = Robolectric.buildActivity(MapMyLocationChangeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        return (MapView) map.findViewById(R.id.map);
    }

    /** The colours of the map as drawn now. */
    static String colours(MapView view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
        // Pixels print as signed ints, so an opaque colour such as 0xff3cb43c appears as a
        // negative number.
        return Arrays.toString(pixels);
    }

    @Test
    public void trafficButtonLoadsParsesAndDrawsStandInJams() {
        MapView view = openMap();
        MapController map = view.getMapController();
        map.semaphoreButton.performClick();
        settle(3000);
        assertEquals(2, map.jams.tiles[17].trackCount);
        assertEquals(2, map.semaphoreButton.b); // the yellow informer nearest the centre
        String colours = colours(view);
        // track 1 by its speed in style 1 (red), track 2 by its style id in style 2 (green)
        assertTrue(colours.contains(String.valueOf(0xffe03c32)) && colours.contains(String.valueOf(0xff3cb43c)));
    }

    @Test
    public void stylesAndJamsParseByTheirRules() throws Exception {
        RoadStyleParser styles = new RoadStyleParser();
        XmlParser.parse(styles, new StringReader("<s><style id=\"3\"><zoom from=\"6\" to=\"8\"><line_width>2</line_width></zoom></style>"
                + "<style id=\"25\"><zoom from=\"20\" to=\"30\"><line_color>ff000000</line_color></zoom></style></s>"));
        // zoom bounds index 23 - map zoom, clamped to 23; ids from 20 up are kept in the map
        assertNotNull(styles.styles[3][6]);
        assertNull(styles.styles[3][9]);
        assertNotNull(((RoadStyle[]) styles.highIdStyles.get(25))[23]);
        JamsTile tile = new JamsTile(17, 0, 0, 1, 1);
        XmlParser.parse(tile, new StringReader("<tjam_tracks error=\"2\"><meta><time>7</time><jam_informers><informer lat=\"45\" lon=\"39\" value=\"1\" color=\"blue\"/>"
                + "</jam_informers></meta><tracks><track style_id=\"1\">45.0 39.0 45.1 39.1 </track><track>45.2 39.2 </track></tracks></tjam_tracks>"));
        assertEquals(2, tile.error);
        assertEquals(7, tile.meta.time);
        assertEquals(6, tile.informers[0].colorCode);
        assertEquals(2, tile.trackCount);
    }

    @Test
    public void brokenDownloadMarksLayerFailed() {
        // The flag is static and outlives this test, so the finally block resets it for later
        // tests.
        StandIn.jamsCut = true;
        try {
            MapController map = openMap().getMapController();
            map.semaphoreButton.performClick();
            settle(2000);
            assertTrue(map.jams.isDownloadFailed());
            // A failed download leaves no tile stored for that zoom.
            assertNull(map.jams.tiles[17]);
        } finally {
            StandIn.jamsCut = false;
        }
    }

    /** After the switch to night, the jams of each zoom take the night styles, not only those drawn first. */
    @Test
    public void nightModeRestylesJamsOfEveryZoom() {
        MapView view = openMap();
        MapController map = view.getMapController();
        map.semaphoreButton.performClick();
        settle(3000);
        colours(view); // day styles kept on the zoom-17 jams
        map.setZoomCurrent(16);
        settle(3000);
        assertNotNull(map.jams.tiles[16]);
        Configuration config = view.getResources().getConfiguration();
        // The configuration is changed in place on the shared resources, so the old mode is saved
        // here and restored in finally.
        int uiMode = config.uiMode;
        // Setting the whole field drops the type bits, but isNightMode masks only the night bits,
        // so this still reads as night.
        config.uiMode = Configuration.UI_MODE_NIGHT_YES;
        try {
            colours(view); // night styles on the zoom-16 jams, drawn first after the switch
            // The zoom-17 jams were styled by day and have not been drawn since the switch.
            map.setZoomCurrent(17);
            // track 2 in its night style 102 (dark green)
            assertTrue(colours(view).contains(String.valueOf(0xff1e5a1e)));
        } finally {
            config.uiMode = uiMode;
        }
    }

    /** A tile of a layer the map does not know, with data of the other scale, is kept as it is. */
    @Test
    public void tileOfUnknownLayerLoads() {
        MapController map = openMap().getMapController();
        Tile tile = new Tile(map.getContext(), 1L, 0, 0, 17, 99, "", !Tile.p(), false);
        tile.a(new byte[8]);
        tile.t = true;
        new TileManager(new FileCache(map.getContext()), map).loadTile(tile, true);
        assertEquals(3, tile.l);
    }
}
