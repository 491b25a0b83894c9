/*
 * Exercises the order tab, MainActivity inside the launcher's tabs, against the StandIn server:
 * filling an order, sign-in by SMS code, the quoted price, placing orders and their refusals,
 * surcharge and fixed-price modes, order-time checks and ordering by SMS. start builds
 * lunchActivity, writes the service preferences and takes MainActivity.instance and its app.
 * Changes to addresses and preferences reach the screen through resume, which pauses and resumes
 * the tabs so the order tab reloads. Dialogs are taken as the latest shown and driven by their
 * buttons, and started intents are drained from the application's shadow.
 */
package telsanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.codeslap.dateslider.DateSlider;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIn;
import telsanix.activity.AuthenticationActivity;
import telsanix.activity.MainActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import telsanix.all.myApp;

/** The order tab: filling the order, sign-in by SMS code, price, placing the order, SMS mode. */
public class OrderingTest extends AppTest {
    /**
     * Replaced on every start; a second start in one test makes these point at the newest launcher
     * and order tab.
     */
    ActivityController<lunchActivity> tabs;
    MainActivity main;
    myApp app;

    /** Starts the app (again) and chooses service 1 as SlugbaItemClickListener stores it. */
    void start() {
        // A new launcher each call; the preferences written below are read by the order tab on
        // later resumes and by later screens.
        tabs = Robolectric.buildActivity(lunchActivity.class).setup();
        settle(1000);
        lunchActivity l = tabs.get();
        l.writePrefString("tiptaxometra", "0");
        l.writePrefString("slugbaname", "Такси Стандарт");
        l.writePrefString("slugbaid", "1");
        l.writePrefString("phone_disp", "+78612000001");
        l.writePrefString("sms_zakaz_nomer", "+79180000100");
        // main is taken from MainActivity's static instance after settle, and app from that
        // activity.
        main = MainActivity.instance;
        app = main.app;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The test client signed in, then the app started again, so the service's settings come from the server. */
    void startSignedIn() {
        start();
        app.saveSetting("phone", "", "+79000000000", "1234");
        // Only a newly built launcher reads the saved account.
        start();
    }

    /** Addresses as the address screens set them. */
    void addresses() {
        app.fromRegion = app.toRegion = "Краснодарский край";
        app.fromCity = app.toCity = "Краснодар";
        app.fromStreet = "улица Красная";
        app.fromDom = "1";
        app.fromIdStreet = "1";
        app.toStreet = "улица Северная";
        app.toDom = "10";
        app.toIdStreet = "2";
    }

    /** Another screen closed: the tabs, and so the order tab, resume. */
    void resume() {
        // Pausing and resuming the tab host makes the order tab go through the same steps; settle
        // lets the price request answer.
        tabs.pause().resume();
        settle(1500);
    }

    /** The next started activity of that class or action. */
    static Intent started(String name) {
        // Consumes the application's started intents, dropping any that do not match, so a later
        // call no longer sees them; an intent without a component is matched by its action, as
        // ACTION_VIEW for the SMS and ACTION_CALL for the dial. Returns null once the queue is
        // empty.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (name.equals(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName()))
                return intent;
        return null;
    }

    static AuthenticationActivity auth() {
        Intent intent = started(AuthenticationActivity.class.getName());
        // The sign-in screen must have been started; it is then built from the same intent.
        assertNotNull(intent);
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    static void click(Activity a, int text) {
        // The button is found by the resource string's text, not by id; a missing button gives a
        // NullPointerException. settle then waits 1.5 s for the server.
        View b = find(a.getWindow().getDecorView(), a.getString(text));
        b.performClick();
        settle(1500);
    }

    static View find(View v, String text) {
        // Depth-first, first match wins; only Button instances are compared, and the text must
        // match exactly.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** Asks for a code for +7<digits> and types the code the server sent. */
    static void signIn(AuthenticationActivity auth, String digits, String code) {
        ((EditText) auth.findViewById(R.id.stranaEditText)).setText("7");
        ((EditText) auth.findViewById(R.id.phoneTextView)).setText(digits);
        click(auth, R.string.l_get_code);
        // Asking for a code shows a confirmation whose positive button sends the request; settle
        // lets it reach StandIn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        ((EditText) auth.findViewById(R.id.codeTextView)).setText(code != null ? code : StandIn.lastSms("+7" + digits));
        click(auth, R.string.l_ready);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The order button; confirmations are answered yes. Returns the message shown then. */
    String order() {
        // Starting from the dialog already showing keeps an old dialog from being taken as the
        // answer.
        AlertDialog seen = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.buttonMakeOrderMain).performClick();
        // Polls up to 40 times at 250 ms each, about 10 s in all.
        for (int i = 0; i < 40; i++) {
            settle(250);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Progress dialogs and the dialog already handled are skipped.
            if (d == seen || d instanceof ProgressDialog) continue;
            seen = d;
            // A dialog without a visible negative button is the final message; one with both
            // buttons is a confirmation, answered yes, and polling goes on.
            if (d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE) return message();
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // null when no final message appeared in the loop.
        return null;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserSignsInSeesPriceAndOrders() {
        start();
        addresses();
        resume();
        // With a null code the test types the code StandIn actually sent.
        signIn(auth(), "9005550101", null);
        assertEquals("+79005550101", app.phone);
        // lastUsername shows the account the app used with the server.
        assertEquals("+79005550101", StandIn.lastUsername);
        assertTrue(text(R.id.summaTextView2), text(R.id.summaTextView2).endsWith(" руб."));
        main.findViewById(R.id.summaLayout).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("улица Северная, 10", ((TextView) info.findViewById(R.id.item2)).getText().toString());
        info.findViewById(R.id.dialogButtonOK).performClick();
        // A placed order has status "Поиск машины" on the server and clears the pickup street.
        assertEquals(main.getString(R.string.mes_order_create_success), order());
        assertEquals("Поиск машины", StandIn.orderStatus(StandIn.lastOrderId()));
        assertEquals("", app.fromStreet);
        // 10.5 s are given for the launcher to switch to tab 1, where the new order shows its two
        // addresses and status.
        settle(10500);
        assertEquals(1, tabs.get().tabHost.getCurrentTab());
        assertTrue(texts(tabs.get().getWindow().getDecorView()).contains("улица Красная, 1\nулица Северная, 10\nПоиск машины"));
    }

    @Test
    public void signInRules() {
        start();
        addresses();
        resume();
        AuthenticationActivity auth = auth();
        // a known phone: "I have a password" goes straight to the code layout
        ((EditText) auth.findViewById(R.id.stranaEditText)).setText("7");
        ((EditText) auth.findViewById(R.id.phoneTextView)).setText("9000000000");
        click(auth, R.string.l_have_pass);
        assertNotNull(auth.findViewById(R.id.codeTextView));
        // a wrong code is refused by the server: the sign-in screen opens again
        auth.codeInput.setText("0000");
        click(auth, R.string.l_ready);
        // The wrong code is refused; the screen is started again, and auth() picks up the new one.
        settle(1000);
        auth = auth();
        // the sixth code request for one phone shows the limit on the code layout
        signIn(auth, "9005550102", "");
        for (int i = 0; i < 4; i++) click(auth, R.string.l_hear_pass);
        assertEquals("", auth.statusView.getText().toString());
        click(auth, R.string.l_hear_pass);
        assertEquals(auth.getString(R.string.mes_pass_limit), ((TextView) auth.findViewById(R.id.statusTextView)).getText().toString());
    }

    @Test
    public void refusedOrders() {
        start();
        addresses();
        resume();
        signIn(auth(), "9005550103", null);
        // An empty pickup street is refused before any order is sent.
        app.fromStreet = "";
        assertEquals(main.getString(R.string.mes_not_set_adress), order());
        // addresses is run before each order because a placed order clears the pickup street; five
        // orders succeed and a sixth gets mes_not_bolee5_orders.
        for (int i = 0; i < 5; i++) {
            addresses();
            assertEquals(main.getString(R.string.mes_order_create_success), order());
        }
        addresses();
        assertEquals(main.getString(R.string.mes_not_bolee5_orders), order());
    }

    @Test
    public void priceIsAskedAgainOnlyForAChangedOrder() {
        startSignedIn();
        addresses();
        resume();
        // summaryParts[1] holds '&'-separated fields; the third is the tariff name "Эконом".
        assertEquals("Эконом", app.summaryParts[1].split("&")[2]);
        // Cleared and resumed with the order unchanged, summaryParts stays null, so no new quote
        // was asked for; a changed house then fetches one naming "улица Северная, 5".
        app.summaryParts = null;
        resume();
        assertNull(app.summaryParts);
        app.toDom = "5";
        resume();
        assertTrue(app.summaryParts[1].contains("улица Северная, 5"));
    }

    @Test
    public void fillingTheOrder() {
        startSignedIn();
        // the device's location gives the pickup address
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0200);
        here.setLongitude(38.9760);
        here.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to registered listeners, so the order tab resolves it
        // to the pickup address.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle(1500);
        assertEquals("улица Красная, 1", text(R.id.otkudaTextView));
        // the location updates stop while the order tab is left and start again on its return
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Pausing the tabs must remove exactly one GPS request and resuming must add it back.
        int requests = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        tabs.pause();
        assertEquals(requests - 1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        tabs.resume();
        assertEquals(requests, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // the comment is kept as the pickup comment
        main.findViewById(R.id.commentLayout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("у шлагбаума");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        resume();
        assertEquals("у шлагбаума", text(R.id.commentTextView));
        // bonus: the balance from the server, in steps up to max_bonus_android
        main.findViewById(R.id.bonusLayout).performClick();
        Dialog bonus = ShadowDialog.getLatestDialog();
        // Seven plus presses and one minus leave 40 used out of 60 available, and the row shows
        // both figures.
        for (int i = 0; i < 7; i++) bonus.findViewById(R.id.imageBonusPlus).performClick();
        bonus.findViewById(R.id.imageBonusMinus).performClick();
        assertEquals("40", ((TextView) bonus.findViewById(R.id.bonusIsp)).getText().toString());
        bonus.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(main.getString(R.string.bonus_available) + "60 " + main.getString(R.string.bonus_select) + "40", text(R.id.bonusTextView));
        // without the service's meter type the address rows lead to the service choice first
        tabs.get().writePrefString("tiptaxometra", "");
        main.findViewById(R.id.otkudaLayout2).performClick();
        assertNotNull(started(SlugbaActivity.class.getName()));
    }

    @Test
    public void surchargeModesAndBounds() {
        start();
        lunchActivity l = tabs.get();
        // An empty mode hides the surcharge row; "1" shows it with granica and nakrutka_increment
        // both set to 10.
        l.writePrefString("fix_or_regulyator", "");
        resume();
        assertEquals(View.GONE, main.findViewById(R.id.nakrutkaLayout).getVisibility());
        l.writePrefString("fix_or_regulyator", "1");
        l.writePrefString("granica", "10");
        l.writePrefString("nakrutka_increment", "10");
        resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nakrutkaLayout).getVisibility());
        main.findViewById(R.id.nakrutkaLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.imagePlus).performClick();
        d.findViewById(R.id.imagePlus).performClick();
        d.findViewById(R.id.imageMinus).performClick();
        d.findViewById(R.id.imageMinus).performClick();
        // After two plus and two minus presses the value is 10, which becomes surchargeAmount and
        // the row's text.
        assertEquals("10", ((TextView) d.findViewById(R.id.nakrutka)).getText().toString());
        d.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(10, app.surchargeAmount);
        assertEquals("10", text(R.id.nakrutkaTextView));
        // fixed price (service 2, mode "0" from its settings): the quote's price opens "your price", the typed one is ordered
        app.saveSetting("phone", "", "+79000000000", "1234");
        l.writePrefString("slugbaname", "Такси Экспресс");
        tabs = Robolectric.buildActivity(lunchActivity.class).setup();
        settle(1000);
        main = MainActivity.instance;
        addresses();
        resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nakrutkaLayout).getVisibility());
        assertEquals(main.getString(R.string.set_your_price), text(R.id.TextViewSrochnost));
        main.findViewById(R.id.nakrutkaLayout).performClick();
        d = ShadowDialog.getLatestDialog();
        EditText price = d.findViewById(R.id.nakrutka);
        // The price field opens with the quote's price, summaryParts[0] without its " руб."
        // suffix.
        assertEquals(app.summaryParts[0], price.getText() + " руб.");
        price.setText("400");
        d.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("400 " + app.currency, text(R.id.nakrutkaTextView));
        assertEquals(main.getString(R.string.mes_order_create_success), order());
        // settle gives the order list time to refresh; the typed price is then field 13 of the
        // newest order row.
        settle(3000);
        assertEquals("400", app.orders[app.orders.length - 1][13]);
    }

    @Test
    public void orderTimeValidation() {
        start();
        // Each offset in minutes from now pairs with the refusal expected; 0 marks the accepted
        // case, 120 minutes ahead, placed last so preorderTime is set at the end.
        int[] minutes = {5, -60, 2 * 24 * 60, 120};
        int[] refused = {R.string.mes_not_not_create3, R.string.mes_not_not_create2, R.string.mes_not_not_create, 0};
        for (int i = 0; i < minutes.length; i++) {
            main.findViewById(R.id.kogdaLayout).performClick();
            DateSlider slider = (DateSlider) ShadowDialog.getLatestDialog();
            Calendar when = Calendar.getInstance();
            when.add(Calendar.MINUTE, minutes[i]);
            slider.setTime(when);
            // button1 is the dialog's positive button.
            slider.findViewById(android.R.id.button1).performClick();
            if (refused[i] != 0) {
                assertEquals(main.getString(refused[i]), message());
                // A refused time leaves preorderTime empty.
                assertEquals("", app.preorderTime);
            }
        }
        assertFalse(app.preorderTime.isEmpty());
        assertNotEquals(main.getString(R.string.not_set), text(R.id.kogdaTextView));
    }

    @Test
    public void smsModeOrdersBySmsAndCallsTheDispatcher() {
        startSignedIn();
        // No active network when the app starts again, so it offers SMS mode; the dialog with the
        // SMS button is chosen among all shown dialogs and that button clicked.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.dialogButtonSms) != null) d.findViewById(R.id.dialogButtonSms).performClick();
        settle(500);
        assertTrue(app.smsMode);
        assertEquals(main.getString(R.string.order_a_taxi_sms), text(R.id.buttonMakeOrderMain));
        addresses();
        main.findViewById(R.id.buttonMakeOrderMain).performClick();
        Intent sms = started(Intent.ACTION_VIEW);
        // The SMS goes to sms_zakaz_nomer with '+' percent-encoded; the body starts with the
        // street ids and houses set by addresses: 1, 1 for the pickup and 2, 10 for the
        // destination.
        assertEquals("smsto:%2B79180000100", sms.getDataString());
        assertEquals("1, 1 до 2, 10 {1}", sms.getStringExtra("sms_body"));
        click(main, R.string.l_call);
        // The call button dials the phone_disp number.
        assertEquals("tel:+78612000001", started(Intent.ACTION_CALL).getDataString());
    }
}
