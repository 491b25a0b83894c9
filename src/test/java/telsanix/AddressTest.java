/*
 * Robolectric tests that drive the address screens through real activities: pickup search,
 * history, favourites, the Google-map screen and the error paths. start() stores a chosen service
 * and a phone, and newUser() goes through the service picker instead. Both set app and return the
 * order screen. next() follows each started intent, list() fills a list view's rows, and type()
 * enters search text and then settles. StandIn flags switch outside services off for a single
 * test.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;
import telsanix.activity.AdressActivity;
import telsanix.activity.AdressActivityGoogle;
import telsanix.activity.DetailAdressActivity;
import telsanix.activity.DomActivity;
import telsanix.activity.FavoriteActivity;
import telsanix.activity.MainActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import telsanix.all.myApp;
import unnamed.OrderCreator;

/**
 * Tests run in name order, from addressScreensWithoutLauncherClose to
 * unreachableServerHousesSearchShowsConnectionError.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddressTest extends AppTest {
    /**
     * Set only by start() and newUser(), so it stays null in a test that calls neither.
     */
    myApp app;

    /** Second start of the app, after the service and phone were stored; returns the order screen. */
    MainActivity start() {
        // The first launcher only stores the preferences and saved phone; the second launcher is
        // the one whose startup reads them.
        lunchActivity first = Robolectric.buildActivity(lunchActivity.class).setup().get();
        first.writePrefString("slugbaname", "Такси Стандарт");
        first.writePrefString("regionname", "Краснодар");
        first.writePrefString("approw", "+790000000001234");
        app = (myApp) first.getApplication();
        app.saveSetting("phone", "Краснодар", "+79000000000", "1234");
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1500);
        return (MainActivity) launcher.getLocalActivityManager().getCurrentActivity();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the activity started. The assertion checks its class, and the
        // intent is passed to the new activity so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity orderScreen(Activity from) {
        // A pick returns to the order screen through a new launcher, read from its current
        // embedded tab.
        MainActivity main = (MainActivity) next(from, lunchActivity.class).getLocalActivityManager().getCurrentActivity();
        settle(300);
        return main;
    }

    AdressActivity pickup() {
        return pickup(start());
    }

    static AdressActivity pickup(MainActivity main) {
        // Clicking the pickup row must start AdressActivity, which next() asserts.
        main.findViewById(R.id.otkudaLayout2).performClick();
        return next(main, AdressActivity.class);
    }

    /** A new user: the first start's service choice, not signed in. */
    MainActivity newUser() {
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1500);
        // With no service stored, the launcher opens the service picker.
        SlugbaActivity picker = next(launcher, SlugbaActivity.class);
        settle(1000);
        // Picked in order: country, then city, then service.
        for (String name : new String[] {"Россия", "Краснодар", "Такси Стандарт"})
            ServiceChoiceTest.pick(picker, name);
        app = (myApp) launcher.getApplication();
        return (MainActivity) launcher.getLocalActivityManager().getCurrentActivity();
    }

    static ListView list(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.AdresslistView);
        // Lays out the rows so that getChildAt and texts can see them.
        shadowOf(list).populateItems();
        return list;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        settle(1500);
    }

    /** A new user's search: a place, then a street by a few letters, its houses filtered as typed, the entrance, then the short label and its geocoded point on the quote. */
    @Test
    public void findStreetHouseEntrance() {
        AdressActivity adr = pickup(newUser());
        type(adr, R.id.autoCompleteTextViewSearch, "Аэро");
        assertTrue(texts(list(adr)), texts(list(adr)).contains("Аэропорт"));
        type(adr, R.id.autoCompleteTextViewSearch, "Крас");
        ListView streets = list(adr);
        // the suggest service's "улица Красная" is the server's row: one row only
        assertEquals("Улица\nулица Красная\n", texts(streets));
        // Picking a street stores "get" as the point, and only order creation later replaces it
        // with coordinates.
        streets.performItemClick(streets.getChildAt(0), 0, 0);
        assertEquals("get", app.fromPoint);
        DomActivity dom = next(adr, DomActivity.class);
        settle(1000);
        assertEquals("ул. улица Красная", ((TextView) dom.findViewById(R.id.textStreet)).getText().toString());
        type(dom, R.id.searchTextView, "1");
        ListView houses = list(dom);
        // Typing "1" keeps houses 1 and 10, and index 1 picks house 10.
        assertEquals("1\n10\n", texts(houses));
        houses.performItemClick(houses.getChildAt(1), 1, 0);
        // Index 5 of the entrance dialog is the choice the label below expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        MainActivity main = orderScreen(dom);
        assertEquals("улица Красная д. 10, 2-й подъезд", ((TextView) main.findViewById(R.id.otkudaTextView)).getText().toString());
        new OrderCreator(app, false);
        settle(3000);
        // After OrderCreator the point is "(lon,lat)", with the longitude in 38.x and the latitude
        // in 45.x.
        assertTrue(app.fromPoint, app.fromPoint.matches("\\(38\\.\\d+,45\\.\\d+\\)"));
    }

    @Test
    public void historyEntryFillsPickup() {
        AdressActivity adr = pickup();
        ListView history = list(adr);
        assertTrue(texts(history), texts(history).startsWith("Краснодар\nулица Красная, 1, 1\n"));
        // Setting an older point first proves that the pick resets it to "get" rather than leaving
        // it unchanged.
        app.fromPoint = OLD_POINT;
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("улица Красная д. 1, 1", ((TextView) orderScreen(adr).findViewById(R.id.otkudaTextView)).getText().toString());
        // The history row carries the address id, and the pick copies it.
        assertEquals("101", app.fromIdAdres);
        assertEquals("get", app.fromPoint);
    }

    @Test
    public void historyRemoveEntry() {
        AdressActivity adr = pickup();
        ListView history = list(adr);
        // performLongClick returns true only if the row handled it; the dialog's first item
        // removes the entry.
        assertTrue(history.getChildAt(0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(1000);
        assertEquals("Адрес удален из базы данных", ShadowToast.getTextOfLatestToast());
        // The removal shows in both the stored history preference and the list on screen.
        assertFalse(app.lunchActivity.readPrefString("adress_history").contains("\"101\""));
        assertFalse(texts(history).contains("улица Красная, 1, 1"));
    }

    /** The point of an earlier price request. */
    static final String OLD_POINT = "(39.147500,45.034700)";

    /** The address typed by hand, saved as a favourite, then picked from the favourites; each pick is geocoded anew. */
    @Test
    public void manualAddressSavedAsFavouriteThenPicked() {
        AdressActivity adr = pickup();
        // Typing "7/2" puts house 7 and building 2 into separate fields on the detail screen.
        type(adr, R.id.autoCompleteTextViewSearch, "улица Новая, 7/2");
        button(adr, R.string.l_by_hand).performClick();
        DetailAdressActivity detail = next(adr, DetailAdressActivity.class);
        assertEquals("7", ((TextView) detail.findViewById(R.id.domTextView)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.korpusTextView)).getText().toString());
        ((TextView) detail.findViewById(R.id.stroenieTextView)).setText("4");
        ((TextView) detail.findViewById(R.id.podezdTextView)).setText("3");
        // Ticking the box also saves the address as a favourite.
        detail.findViewById(R.id.checkBoxFavorits).performClick();
        app.fromPoint = OLD_POINT;
        button(detail, R.string.l_ready).performClick();
        assertEquals("улица Новая", app.fromStreet);
        assertEquals("get", app.fromPoint);
        assertEquals("улица Новая д. 7/2 ст4, 3", ((TextView) next(detail, MainActivity.class).findViewById(R.id.otkudaTextView)).getText().toString());

        // Clearing these fields makes the favourite pick prove that it restores every field.
        app.fromStreet = app.fromKorpus = app.fromStroenie = "";
        app.fromPoint = OLD_POINT;
        // Built directly, while the launcher from pickup() still exists.
        adr = Robolectric.buildActivity(AdressActivity.class).setup().get();
        button(adr, R.string.l_favorites).performClick();
        FavoriteActivity fav = next(adr, FavoriteActivity.class);
        ListView list = (ListView) fav.findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The region and city come from the saved favourite, and the point is reset to "get"
        // again.
        assertEquals("улица Новая 7 2 4 3 Краснодарский край Краснодар get", String.join(" ", app.fromStreet, app.fromDom,
                app.fromKorpus, app.fromStroenie, app.fromPodezd, app.fromRegion, app.fromCity, app.fromPoint));
    }

    static android.view.View button(Activity a, int text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds views by their visible text; get(0) throws when no view shows that text.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Reopened by the system without the launcher, the address screens close at once. */
    @Test
    public void addressScreensWithoutLauncherClose() {
        // No launcher was built in this test, so each screen is already finishing right after
        // setup.
        assertTrue(Robolectric.buildActivity(AdressActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(AdressActivityGoogle.class).setup().get().isFinishing());
    }

    /** The Google-map address screen lists the history before anything is typed. */
    @Test
    public void googlePickerOpensOnHistory() {
        start();
        AdressActivityGoogle adr = Robolectric.buildActivity(AdressActivityGoogle.class).setup().get();
        assertTrue(texts(list(adr)), texts(list(adr)).startsWith("Краснодар\nулица Красная, 1, 1\n"));
    }

    @Test
    public void noMatchShowsToastAndEmptySearchShowsHistory() {
        AdressActivity adr = pickup();
        String history = texts(list(adr));
        type(adr, R.id.autoCompleteTextViewSearch, "Зелёная");
        // A search with no match leaves a toast, and clearing the search text brings back the
        // original history list.
        assertEquals("Ничего не найдено", ShadowToast.getTextOfLatestToast());
        type(adr, R.id.autoCompleteTextViewSearch, "Крас");
        assertTrue(texts(list(adr)).contains("улица Красная"));
        type(adr, R.id.autoCompleteTextViewSearch, "");
        assertEquals(history, texts(list(adr)));
    }

    /** With the suggest service down, the server's streets are still listed. */
    @Test
    public void suggestServiceDownStillListsServerStreets() {
        AdressActivity adr = pickup();
        // The flag is set only around the typing, and finally restores it even when typing fails.
        StandIn.suggestDown = true;
        try {
            type(adr, R.id.autoCompleteTextViewSearch, "Ставроп");
        } finally {
            StandIn.suggestDown = false;
        }
        // Only the server's street row is listed.
        assertEquals("Улица\nулица Ставропольская\n", texts(list(adr)));
    }

    /** With the server out of reach, the houses search says so. */
    @Test
    public void unreachableServerHousesSearchShowsConnectionError() {
        start();
        app.addressDirection = "otkuda";
        app.fromStreet = "улица Красная";
        app.fromCity = "Краснодар";
        // A refused loopback port makes each request fail, so the houses screen reports a
        // connection error.
        app.serverName = "127.0.0.1:1";
        Robolectric.buildActivity(DomActivity.class).setup();
        settle(1000);
        assertEquals("Проверьте подключение к интернету", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
