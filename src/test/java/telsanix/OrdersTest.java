/*
 * Drives the client app under Robolectric through an order's life. It places an order, follows its
 * status in the current-orders tab and on both map screens, then repeats, rates and deletes it
 * from history, and also reads history offline and bonuses from the order screen. Each test first
 * calls start to store a service, map type and signed-in phone and relaunch lunchActivity, then
 * order to place an order whose id is read back from StandIn. The helpers tab, row and openMap
 * find that order's screens. Status changes are driven by StandIn.advance and observed by waitFor
 * polling screen text. Dialog helpers act on the latest AlertDialog, so each is called right after
 * the action that opens it.
 */
package telsanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import standin.StandIn;
import telsanix.activity.*;
import telsanix.all.R;
import telsanix.all.myApp;
import unnamed.OrderCreator;

public class OrdersTest extends AppTest {
    /**
     * Set by start, and rebuilt by the offline test; tab and openMap read its tabs and the intents
     * it started.
     */
    lunchActivity launcher;
    myApp app;

    /** A logged-in client with a chosen service and map type, started again as after the first start. */
    void start(String mapType) {
        // The first launch creates the application and the activity whose preference writer is
        // used, so the values below are stored before the second launch reads them.
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        app = (myApp) launcher.getApplication();
        launcher.writePrefString("slugbaname", "Такси Стандарт");
        launcher.writePrefString("maptype", mapType);
        app.saveSetting("phone", "", "+79000000000", "1234");
        // Launched again so it starts as for a returning, signed-in client with the stored service
        // and map type.
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1500);
    }

    /** Places an order through OrderCreator, as the order button does; returns its id. */
    int order() {
        // The route lives in fields of the shared app; the same fields are checked again after a
        // history repeat copies a route back.
        app.fromCity = app.toCity = "Краснодар";
        app.fromStreet = "улица Красная";
        app.fromDom = "1";
        app.toStreet = "улица Северная";
        app.toDom = "10";
        launcher.writePrefString("najimalok", "najimalok");
        // The creator is built only for its side effect and not kept; the new order's id is taken
        // from StandIn once the settle has let the request run.
        new OrderCreator(app, true);
        settle(1500);
        return StandIn.lastOrderId();
    }

    Activity tab(Class<?> screen) {
        // Tries tab indices from 0 upward and checks before each selection, so no tab is selected
        // when the wanted screen already shows; no tab order is assumed.
        for (int i = 0; !screen.isInstance(launcher.getLocalActivityManager().getCurrentActivity()); i++)
            launcher.selectTab(i);
        settle(300);
        return launcher.getLocalActivityManager().getCurrentActivity();
    }

    static void waitFor(BooleanSupplier done) {
        // At most 50 rounds of settle(300); the final assert checks once more after the last
        // round, so a condition met on that round still passes.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
            settle(300);
        assertTrue(done.getAsBoolean());
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static View byText(View v, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one; buttons
        // match too, being TextViews. It returns null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static void yes() {
        // Presses the positive button of the most recent dialog, then settles 1000 for the request
        // it starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
    }

    static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The order's row in the current-orders tab, once the poll has brought it. */
    View row(ListOrderActivity list, int id, String status) {
        return row(list, id, status, null);
    }

    /** The same, bound into a recycled row view. */
    View row(ListOrderActivity list, int id, String status, View recycled) {
        ListView lv = (ListView) list.findViewById(R.id.list);
        // Waiting for the status text only shows that some row has reached it; the lookup below
        // then finds this order's own row by id.
        waitFor(() -> screen(list).contains(status));
        int i = 0;
        // Walks adapter positions from 0 until the item map's "id" equals the order id as a
        // string; if no such item exists, getItem runs past the end and throws.
        while (!String.valueOf(id).equals(((java.util.Map) lv.getAdapter().getItem(i)).get("id")))
            i++;
        // With recycled null the adapter inflates a fresh row; passing an earlier row's view
        // checks that binding resets what that view showed.
        return lv.getAdapter().getView(i, recycled, lv);
    }

    Activity openMap(int id) {
        ListOrderActivity list = (ListOrderActivity) tab(ListOrderActivity.class);
        row(list, id, "Поиск машины").findViewById(R.id.RelativeLayoutOrder).performClick();
        // Under Robolectric the click only records the intent, so the map activity is built here
        // from it, with the order id carried as the string extra indexOrder.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(String.valueOf(id), next.getStringExtra("indexOrder"));
        // The app picks the map screen from the stored map type: sputnik leads to
        // MapInfoOrderActivity and an empty type to the OSM one, as the map tests expect.
        Class<? extends Activity> screen = next.getComponent().getClassName().endsWith("OSM")
                ? MapInfoOrderActivityOSM.class : MapInfoOrderActivity.class;
        Activity map = Robolectric.buildActivity(screen, next).setup().get();
        settle(1500);
        return map;
    }

    @Test
    public void placedOrderIsListedFollowsStatusAndCancelsFromList() {
        start("");
        int id = order();
        ListOrderActivity list = (ListOrderActivity) tab(ListOrderActivity.class);
        View searching = row(list, id, "Поиск машины");
        assertTrue(screen(list), screen(list).contains("улица Северная, 10\nПоиск машины\nЭконом"));
        // While the order is searching, the row hides buttonLayout; once advance gives it a
        // driver, the row shows the driver phone.
        assertEquals(View.GONE, searching.findViewById(R.id.buttonLayout).getVisibility());
        // Each advance moves the order one status on; here from "Поиск машины" to "Машина в пути".
        StandIn.advance(id);
        View row = row(list, id, "Машина в пути");
        assertTrue(screen(list).contains("Телефон водителя: +7918"));
        // the row without a driver phone, recycled for the order with one, shows the driver button again
        assertEquals(View.VISIBLE, row(list, id, "Машина в пути", searching).findViewById(R.id.buttonLayout).getVisibility());
        // Cancelling from the row asks for confirmation. Once StandIn no longer knows the order,
        // the app shows the order_cancel message.
        row.findViewById(R.id.cancelOrder).performClick();
        yes();
        waitFor(() -> StandIn.orderStatus(id) == null);
        assertEquals(app.getString(R.string.order_cancel), lastDialog());
    }

    @Test
    public void orderMapShowsOrderRaisesPriceAndCancels() {
        // app() is used because the app field is still null until start sets it.
        start(app().getString(R.string.sputnik));
        int id = order();
        MapInfoOrderActivity map = (MapInfoOrderActivity) openMap(id);
        assertTrue(screen(map), screen(map).contains("Поиск машины\n"));
        // One press of buttonUp raises the price, and the toast ends with the 10 of the raise.
        map.findViewById(R.id.buttonUp).performClick();
        settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 10 руб."));
        map.findViewById(R.id.buttonCancelOrder).performClick();
        yes();
        waitFor(() -> StandIn.orderStatus(id) == null);
        // Cancelling from the map also finishes the map activity.
        assertTrue(map.isFinishing());
    }

    /** An order whose points come with a later refresh: the map is fitted to them then. */
    @Test
    public void orderMapFitsPointsThatComeLater() {
        start("");
        int id = order();
        app.client.refreshOrders();
        // Works on the app's cached row for the order, so the map sees the edits without another
        // refresh.
        String[] row = app.orders[app.client.findOrderPosition(id)];
        String[] points = row.clone();
        // Blanks fields 10 to 12 of the row (fill's end index is exclusive), keeping a copy first,
        // so the first updateOverlays sees an order without points.
        java.util.Arrays.fill(row, 10, 13, "");
        // Only created and not set up, so the two explicit updateOverlays calls are the refreshes
        // this test relies on.
        MapInfoOrderActivity map = Robolectric.buildActivity(MapInfoOrderActivity.class,
                new Intent(app, MapInfoOrderActivity.class).putExtra("indexOrder", String.valueOf(id))).create().get();
        map.updateOverlays();
        // Restores those three fields, as a later refresh would bring them, so the second call has
        // points to fit the map to.
        System.arraycopy(points, 10, row, 10, 3);
        map.updateOverlays();
        MapController mc = ((ru.yandex.yandexmapkit.MapView) map.findViewById(R.id.map)).getMapController();
        // Reads the geographic point under the view's centre pixel, found from half the width and
        // half the height.
        GeoPoint centre = mc.getGeoPoint(new ScreenPoint(mc.getWidth() / 2f, mc.getHeight() / 2f));
        // halfway between улица Красная, 1 and улица Северная, 10
        assertEquals(45.035, centre.getLat(), 1e-3);
        assertEquals(38.977, centre.getLon(), 1e-3);
    }

    static myApp app() {
        // Static so it can be used before start has assigned the app field.
        return (myApp) org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void osmMapZoomsRaisesAndPerformedOrderTurnsCancelIntoBack() {
        start("");
        int id = order();
        MapInfoOrderActivityOSM map = (MapInfoOrderActivityOSM) openMap(id);
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        // Clicking "+" raises the zoom by one, and the zoom-out label brings it back, so both
        // controls are checked against the starting level.
        int zoom = mapView.getZoomLevel();
        byText(map.getWindow().getDecorView(), "+").performClick();
        assertEquals(zoom + 1, mapView.getZoomLevel());
        byText(map.getWindow().getDecorView(), app.getString(R.string.l_zoom_out)).performClick();
        assertEquals(zoom, mapView.getZoomLevel());
        assertTrue(mapView.getOverlays().size() > 0);
        map.findViewById(R.id.buttonUp).performClick();
        settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 10 руб."));
        // Three advances take the order through its statuses to "Выполнен", as the history test
        // also expects.
        for (int i = 0; i < 3; i++)
            StandIn.advance(id);
        byText(map.getWindow().getDecorView(), "Я здесь").performClick();
        waitFor(() -> screen(map).contains("Выполнен"));
        // Once the order is performed, the raise button is hidden and the cancel button reads
        // "Назад"; pressing it finishes the activity.
        assertEquals(View.GONE, map.findViewById(R.id.buttonUp).getVisibility());
        TextView cancel = (TextView) map.findViewById(R.id.buttonCancelOrder);
        assertEquals("Назад", cancel.getText().toString());
        cancel.performClick();
        assertTrue(map.isFinishing());
        // a performed order cannot be cancelled: the server says false and no "cancelled" message comes
        ListOrderActivity list = (ListOrderActivity) tab(ListOrderActivity.class);
        row(list, id, "Выполнен").findViewById(R.id.cancelOrder).performClick();
        yes();
        assertEquals("Выполнен", StandIn.orderStatus(id));
        assertNotEquals(app.getString(R.string.order_cancel), lastDialog());
    }

    /** Taps the history row of the order and then the action named by the string resource. */
    void historyAction(HistoryOrderActivity h, int id, int action) {
        ListView lv = h.listView;
        int p = 0;
        // Looks up the row position by id from 0 upward, binds a fresh row view and clicks its
        // RelativeLayoutOrder to open the list of actions. The action is then found by its exact
        // text.
        while (!String.valueOf(id).equals(((java.util.Map) lv.getItemAtPosition(p)).get("id")))
            p++;
        lv.getAdapter().getView(p, null, lv).findViewById(R.id.RelativeLayoutOrder).performClick();
        byText(h.getWindow().getDecorView(), h.getString(action)).performClick();
        settle(1000);
    }

    @Test
    public void performedOrderInHistoryIsRepeatedRatedAndDeleted() {
        start("");
        int id = order();
        for (int i = 0; i < 3; i++)
            StandIn.advance(id);
        // watched in the current orders until done, then the history tab straight away
        row((ListOrderActivity) tab(ListOrderActivity.class), id, "Выполнен");
        // Index 2 is selected directly, so the history list is the one loaded right after the
        // order finished.
        launcher.selectTab(2);
        settle(1000);
        HistoryOrderActivity h = (HistoryOrderActivity) launcher.getLocalActivityManager().getCurrentActivity();
        // Count taken before any action, so the delete can be checked to remove exactly one row.
        int rows = h.listView.getCount();
        historyAction(h, id, R.string.l_repeat);
        // Repeat switches the host to MainActivity and copies the order's route back into the app
        // fields.
        assertTrue(launcher.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
        assertEquals("улица Красная/1 улица Северная/10", app.fromStreet + "/" + app.fromDom + " " + app.toStreet + "/" + app.toDom);
        h = (HistoryOrderActivity) tab(HistoryOrderActivity.class);
        historyAction(h, id, R.string.l_feedback_order);
        // The feedback action starts OtzivActivity, which is built from the recorded intent.
        OtzivActivity otziv = Robolectric.buildActivity(OtzivActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((TextView) otziv.findViewById(R.id.buttonDriverBad)).performClick();
        ((TextView) otziv.findViewById(R.id.comentText)).setText("долго");
        byText(otziv.getWindow().getDecorView(), otziv.getString(R.string.submit)).performClick();
        settle(1000);
        assertEquals(app.getString(R.string.otziv_send), lastDialog());
        historyAction(h, id, R.string.menu_delete);
        // another row is tapped while the request is on its way (the stand-in held): the requested order goes, that row stays
        int other = String.valueOf(id).equals(((java.util.Map) h.listView.getItemAtPosition(0)).get("id")) ? 1 : 0;
        Object otherId = ((java.util.Map) h.listView.getItemAtPosition(other)).get("id");
        // The delete is confirmed, the main looper idled and the other row tapped inside the block
        // on StandIn's class lock, all before the block is left.
        synchronized (StandIn.class) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            h.listView.getAdapter().getView(other, null, h.listView).findViewById(R.id.RelativeLayoutOrder).performClick();
        }
        settle(1000);
        // One row fewer, and the id check below shows it is the requested order that went, not the
        // tapped one.
        assertEquals(rows - 1, h.listView.getCount());
        java.util.List<Object> ids = new java.util.ArrayList<>();
        for (int i = 0; i < h.listView.getCount(); i++)
            ids.add(((java.util.Map) h.listView.getItemAtPosition(i)).get("id"));
        assertTrue(ids.toString(), ids.contains(otherId) && !ids.contains(String.valueOf(id)));
    }

    /** Rows of older orders (14 fields; 17 with a firm pickup; an id alone) are listed past a short one (id and status), and repeating one keeps no ids of the one before. */
    @Test
    public void olderHistoryRowsAreListedAndRepeated() {
        start("");
        HistoryOrderActivity h = (HistoryOrderActivity) tab(HistoryOrderActivity.class);
        // Waits until more than one row is listed and the last one has id 801.
        waitFor(() -> h.listView.getCount() > 1 && ((java.util.Map) h.listView.getItemAtPosition(h.listView.getCount() - 1)).get("id").equals("801"));
        java.util.Map last = (java.util.Map) h.listView.getItemAtPosition(h.listView.getCount() - 1), before = (java.util.Map) h.listView.getItemAtPosition(h.listView.getCount() - 2);
        assertEquals("улица Ставропольская д. 3 улица Северная", last.get("pointa") + " " + last.get("pointb"));
        assertEquals("802 Железнодорожный вокзал улица Красная д. 7", before.get("id") + " " + before.get("pointa") + " " + before.get("pointb"));
        historyAction(h, 902, R.string.l_repeat);
        // Repeating 902 sets toOrgId to 5 and fromIdAdres to 205.
        assertEquals("5 205", app.toOrgId + " " + app.fromIdAdres);
        historyAction((HistoryOrderActivity) tab(HistoryOrderActivity.class), 801, R.string.l_repeat);
        assertEquals("улица Ставропольская/3 улица Северная/", app.fromStreet + "/" + app.fromDom + " " + app.toStreet + "/" + app.toDom);
        // Repeating 801 afterwards must clear both ids: their concatenation is empty only if both
        // are empty strings.
        assertEquals("", app.toOrgId + app.fromIdAdres);
    }

    @Test
    public void historyIsShownFromTheStoredCopyWhenOffline() {
        start("");
        tab(MainActivity.class);
        settle(1500);
        // Visiting MainActivity after start has left a copy of the history under historyOrder.
        assertNotEquals("", launcher.readPrefString("historyOrder"));
        // From here on there is no active network; after the relaunch, the history tab must fill
        // from the stored copy.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(500);
        HistoryOrderActivity h = (HistoryOrderActivity) tab(HistoryOrderActivity.class);
        assertTrue(h.listView.getCount() >= 2);
    }

    @Test
    public void bonusHistoryOpensFromTheOrderScreen() {
        start("");
        Activity main = tab(MainActivity.class);
        byText(main.getWindow().getDecorView(), main.getString(R.string.l_history)).performClick();
        settle(1500);
        Intent next;
        // Skips other recorded starts until the BonusDvigActivity intent; if none is left, next
        // becomes null and the loop throws.
        do next = shadowOf(launcher).getNextStartedActivity(); while (!next.getComponent().getClassName().endsWith("BonusDvigActivity"));
        BonusDvigActivity bonus = Robolectric.buildActivity(BonusDvigActivity.class, next).setup().get();
        assertTrue(screen(bonus), screen(bonus).contains("Бонусный счет"));
        assertEquals(View.GONE, bonus.findViewById(R.id.empty).getVisibility());
    }
}
