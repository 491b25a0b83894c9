/*
 * Drives the screens MapMyLocationChangeActivity, its Google variant and its OSM variant from the
 * main order screen, and checks point picking, taxi markers, layer switching and locating the
 * phone by a Wi-Fi scan. start builds a fresh launcher with stored preferences and an optional GPS
 * fix. next turns the last started intent into a running activity, and click, tap and settle drive
 * the UI while the app's threads answer. The state checked afterwards is read from the shared
 * myApp instance and from the map views themselves.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import telsanix.activity.AdressActivity;
import telsanix.activity.MainActivity;
import telsanix.activity.MapMyLocationChangeActivity;
import telsanix.activity.MapMyLocationChangeActivityGoogle;
import telsanix.activity.MapMyLocationChangeActivityOSM;
import telsanix.activity.MapInfoOrderActivityOSM;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import telsanix.all.myApp;

/** Picking a point on the three map screens, the taxis there, and locating the phone. Conscrypt off: the geocoder stand-in's TLS fails with it. */
public class MapTest extends AppTest {
    /**
     * Set by start and replaced in wifiScanLocatesLoggedInClient; the tests read and write
     * preferences through it.
     */
    lunchActivity launcher;
    myApp app;

    /** Started with a map type stored, and a GPS fix at the first house of улица Красная unless fix is false. */
    MainActivity start(String mapType, boolean fix) {
        // map screens earlier tests left open would take the locator's answer
        for (Activity screen : new Activity[] {MapMyLocationChangeActivityOSM.currentActivity, MapInfoOrderActivityOSM.instance})
            if (screen != null)
                screen.finish();
        // A new launcher on every call; the preferences below are written only after setup, so the
        // screens opened later and the work done during the following settle see them.
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        app = (myApp) launcher.getApplication();
        launcher.writePrefString("maptype", mapType);
        launcher.writePrefString("slugbaname", "Такси Стандарт");
        launcher.writePrefString("tiptaxometra", "1");
        if (fix) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(45.02);
            here.setLongitude(38.976);
            // setLastKnownLocation only sets what getLastKnownLocation returns; no update reaches
            // registered listeners.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        settle(1000);
        MainActivity main = (MainActivity) launcher.getLocalActivityManager().getCurrentActivity();
        while (shadowOf(main).getNextStartedActivity() != null);
        return main;
    }

    /**
     * Asserts that the oldest pending started intent targets type, then builds and fully sets up
     * that activity from the same intent, so its extras reach the new screen; with nothing started
     * it fails on a null intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The pickup map the address screen opens ("Карта"). */
    <T extends Activity> T pickupMap(String mapType, Class<T> type) {
        // Path: main screen, then the pickup row opens AdressActivity, whose "Карта" button opens
        // the map type chosen by mapType.
        MainActivity main = start(mapType, true);
        main.findViewById(R.id.otkudaLayout2).performClick();
        AdressActivity adr = next(main, AdressActivity.class);
        click(adr, "Карта");
        T map = next(adr, type);
        settle(1500);
        return map;
    }

    /**
     * findViewsWithText matches case-insensitively and also on part of a text; the first match is
     * clicked, and an empty result throws IndexOutOfBoundsException.
     */
    static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap; idleFor then advances the main
     * looper by half a second so delayed messages run, and settle lets the address lookup answer.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(1500);
    }

    /** What the placeholder map draws: its layer colour and the marker drawables. */
    static String drawn(View map) {
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // Robolectric's shadow bitmap records the drawing calls as text, so the tests search that
        // description for colours and drawable names instead of pixels.
        return shadowOf(bitmap).getDescription();
    }

    /** Ends the map's scroll animation where it was heading, as its frames would. */
    static void frame(MapView map) {
        Scroller scroller = map.getScroller();
        // Aborting fixes the scroller at its final position; scrollTo then puts the map there
        // without stepping through the animation.
        scroller.abortAnimation();
        map.scrollTo(scroller.getFinalX(), scroller.getFinalY());
    }

    /** The OSM map the main screen's "На карте" opens, its tiles from the stand-in. */
    static MapMyLocationChangeActivityOSM osm(MainActivity main) {
        click(main, "На карте");
        MapMyLocationChangeActivityOSM map = next(main, MapMyLocationChangeActivityOSM.class);
        settle(1500);
        frame(map.mapView);
        return map;
    }

    static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces:
        // "aXbX" split on "X" is ["a", "b", ""], a count of 2. part is a regular expression.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void yandexMapPicksPickup() {
        MapMyLocationChangeActivity map = pickupMap("Схема", MapMyLocationChangeActivity.class);
        View view = map.findViewById(R.id.map);
        // Before any tap, three markers drawn from drawable/g show and the order button stays
        // disabled.
        assertEquals(3, count(drawn(view), "drawable/g"));
        assertFalse(map.orderButton.isEnabled());
        // The tap at the view's centre resolves to the address asserted next, and a
        // drawable/pointa marker is then drawn there.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals("улица Красная, 1", map.searchText.getText().toString());
        assertTrue(drawn(view).contains("drawable/pointa"));
        map.orderButton.performClick();
        AlertDialog entrance = ShadowAlertDialog.getLatestAlertDialog();
        // Index 4 of the entrance list is expected to be stored as "1-й подъезд", as the last
        // assertion checks.
        shadowOf(entrance).clickOnItem(4);
        // Confirming starts the launcher again and finishes the map screen, with the pickup
        // street, house and entrance left in myApp.
        assertEquals(lunchActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
        assertEquals("улица Красная|1|1-й подъезд", app.fromStreet + "|" + app.fromDom + "|" + app.fromPodezd);
    }

    @Test
    public void yandexMapTypesSwitchLayers() {
        MainActivity main = start("Спутник", true);
        click(main, "На карте");
        MapMyLocationChangeActivity map = next(main, MapMyLocationChangeActivity.class);
        View view = map.findViewById(R.id.map);
        // The stored type "Спутник" gives one layer colour; menu item 333 switches to another and
        // writes "Карта пользователей" to the maptype preference.
        assertTrue(drawn(view).contains("draw color " + 0xFF3B5E3B));
        shadowOf(map).clickMenuItem(333);
        assertTrue(drawn(view).contains("draw color " + 0xFFDDDDDD));
        assertEquals("Карта пользователей", launcher.readPrefString("maptype"));
    }

    @Test
    public void osmMapPicksDestination() {
        MainActivity main = start("", true);
        MapMyLocationChangeActivityOSM map = osm(main);
        MapView view = map.mapView;
        // The OSM map opens centred on start's GPS fix.
        assertEquals(45.02, view.getMapCenter().getLatitude(), 1e-4);
        // Overlay 1 holds the taxi markers; a third overlay, the pin, appears only after a point
        // is picked, as the size check after the tap shows.
        ItemizedIconOverlay taxis = (ItemizedIconOverlay) view.getOverlays().get(1);
        assertEquals(3, taxis.size());
        click(map, "+");
        // Each button moves one zoom level: + takes 17 to 18 and − takes it back.
        assertEquals(18, view.getZoomLevel());
        click(map, "−");
        assertEquals(17, view.getZoomLevel());
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals("улица Красная, 1", map.searchTextView.getText().toString());
        assertEquals(3, view.getOverlays().size());
        // a tap on the pin, once drawn, picks no new point
        Object pin = view.getOverlays().get(2);
        // Drawn once so the pin has a screen position; the tap 10 pixels above the centre then
        // lands on it, and overlay 2 must still be the same object afterwards.
        drawn(view);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 10);
        assertEquals(pin, view.getOverlays().get(2));
        // Ordering from this screen stores the picked point as the destination: fullAddress plus
        // street and house apart, then returns to the launcher.
        map.makeOrderButton.performClick();
        assertEquals(lunchActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertEquals("улица Красная, 1", app.fullAddress);
        assertEquals("улица Красная|1", app.toStreet + "|" + app.toDom);
    }

    @Test
    public void googleMapScreen() {
        MapMyLocationChangeActivityGoogle map = pickupMap("Google", MapMyLocationChangeActivityGoogle.class);
        // The header reads "Откуда" because the address screen opened the map for the pickup;
        // taxiPositions holds three entries here.
        assertEquals("Откуда", ((TextView) map.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals(3, app.taxiPositions.length);
        assertFalse(map.orderButton.isEnabled());
        map.searchText.setText("улица Северная");
        // Clicking the search field starts a search screen with the typed text as its "street"
        // extra.
        map.searchText.performClick();
        assertEquals("улица Северная", shadowOf(map).getNextStartedActivity().getStringExtra("street"));
    }

    void scan(String bssid) {
        // One access point at -60 dBm, then the scan-results broadcast; settle gives the receiver
        // and the lookup it starts time to finish.
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.level = -60;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(result));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle(300);
    }

    @Test
    public void osmFindMeAsksLocator() {
        MainActivity main = start("", false);
        MapMyLocationChangeActivityOSM map = osm(main);
        // With the first BSSID the locator gives nothing: "Я здесь" leaves the centre and the
        // empty search field as they were.
        scan("66:77:88:99:AA:BB");
        double before = map.mapView.getMapCenter().getLatitude();
        click(map, "Я здесь");
        settle(1500);
        assertEquals(before, map.mapView.getMapCenter().getLatitude(), 1e-6);
        assertEquals("", map.searchTextView.getText().toString());
        // With the second BSSID the same button moves the centre to latitude 45.0355 and fills
        // "улица Красная, 7".
        scan("00:11:22:33:44:55");
        click(map, "Я здесь");
        settle(2000);
        frame(map.mapView);
        assertEquals(45.0355, map.mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals("улица Красная, 7", map.searchTextView.getText().toString());
    }

    @Test
    public void mainFindMeFillsPickup() {
        MainActivity main = start("", false);
        scan("00:11:22:33:44:55");
        // image_target on the main screen runs the same Wi-Fi lookup and fills the pickup row.
        main.findViewById(R.id.image_target).performClick();
        settle(2500);
        assertEquals("улица Красная, 7", main.otkudaText.getText().toString());
    }

    @Test
    public void wifiScanLocatesLoggedInClient() {
        start("", false);
        // saveSetting stores a signed-in phone; the fresh launcher then starts as that client, and
        // the later scan reaches the order tab through app.mainActivity.
        app.saveSetting("phone", "Краснодар", "+79000000000", "1234");
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(2000);
        scan("00:11:22:33:44:55");
        settle(2500);
        assertEquals("улица Красная, 7", app.mainActivity.otkudaText.getText().toString());
    }

    @Test
    public void taxiMarkerFlags() {
        MainActivity main = start("", true);
        MapMyLocationChangeActivityOSM map = osm(main);
        map.onPause();
        // Five entries: three well-formed "(x,y)" pairs with flag t, flag f and no flag, one
        // without coordinates and one with three numbers; only the first three become markers,
        // flag t drawn from R.drawable.r and the other two from R.drawable.g.
        app.taxiPositions = new String[] {"(38.97,45.04);t", "(38.99,45.03);f", "(38.96,45.05)", ";t", "(1,2,3);t"};
        map.loadMarkers();
        ItemizedIconOverlay taxis = (ItemizedIconOverlay) map.mapView.getOverlays().get(1);
        assertEquals(3, taxis.size());
        int[] icons = {R.drawable.r, R.drawable.g, R.drawable.g};
        for (int i = 0; i < 3; i++)
            assertEquals(icons[i], shadowOf(taxis.getItem(i).getMarker(0)).getCreatedFromResId());
        // A reload that includes an unparsable number leaves the same overlay object at index 1.
        app.taxiPositions = new String[] {"(38.97,45.04);f", "(38.99,x);t"};
        map.loadMarkers();
        assertEquals(taxis, map.mapView.getOverlays().get(1));
    }

    @Test
    public void pointWithoutAddress() {
        MainActivity main = start("", false);
        MapMyLocationChangeActivityOSM map = osm(main);
        // Without a GPS fix the point at 10,10 gets no address: the field shows "Адрес не
        // определён" and ordering stays disabled.
        tap(map.mapView, 10, 10);
        assertEquals("Адрес не определён", map.searchTextView.getText().toString());
        assertFalse(map.makeOrderButton.isEnabled());
        // With allow_coord_order "1" the same tap enables ordering and uses the coordinates as the
        // destination street, two decimals joined by ';', the second negative.
        launcher.writePrefString("allow_coord_order", "1");
        tap(map.mapView, 10, 10);
        assertTrue(map.makeOrderButton.isEnabled());
        assertEquals(map.searchTextView.getText().toString(), app.toStreet);
        assertTrue(app.toStreet, app.toStreet.matches("\\d+\\.\\d+;-\\d+\\.\\d+"));
    }

    /** With the dispatch server out of reach, a tapped point takes its address from the geocoder, on both map screens. */
    @Test
    public void unreachableServerPointFromGeocoder() {
        MapMyLocationChangeActivity yandex = pickupMap("Схема", MapMyLocationChangeActivity.class);
        // Port 1 on the loopback address makes requests to the dispatch server fail; the address
        // still resolves to "улица Красная, 1".
        app.serverName = "127.0.0.1:1";
        View view = yandex.findViewById(R.id.map);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals("улица Красная, 1", yandex.searchText.getText().toString());
        MapMyLocationChangeActivityOSM osm = osm(start("", true));
        app.serverName = "127.0.0.1:1";
        // addressLine is cleared too on the OSM pass, and the address must still come from the
        // geocoder.
        app.addressLine = "";
        tap(osm.mapView, osm.mapView.getWidth() / 2f, osm.mapView.getHeight() / 2f);
        assertEquals("улица Красная, 1", osm.searchTextView.getText().toString());
    }
}
