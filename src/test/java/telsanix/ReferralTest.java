/*
 * Tests the referral, invitation, install-referrer and update flows against StandIn. StandIn's
 * static version, apk flags and per-phone referral store are reset by restoreServer after each
 * test. start signs in a client in a fixed city and relaunches the app. started, refScreen, submit
 * and clickText find started intents and click views by their text. Contacts serves a fixed list
 * of phone contacts to the contacts authority for the invitation screens. started consumes the
 * recorded intents, so each call only sees starts not read before.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;
import telsanix.activity.PreferenceActivity;
import telsanix.activity.RefActivity;
import telsanix.activity.friendActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.AnalyticsReceiver;
import telsanix.all.R;
import telsanix.all.myApp;

public class ReferralTest extends AppTest {
    /**
     * The signed-in phone; it is also the key of StandIn's referral store and is listed as a
     * contact in one test.
     */
    static final String CLIENT = "+79000000000";

    /**
     * Runs after each test, because StandIn's fields are static and would otherwise carry into the
     * next test.
     */
    @After
    public void restoreServer() {
        StandIn.version = "1.0";
        StandIn.apkMissing = false;
        StandIn.apkCut = false;
        StandIn.setReferral(CLIENT, "");
    }

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test sets the rows before registering the provider; each row holds a name
         * and then a phone.
         */
        static String[][] rows = {};

        public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection, arguments and sort, and returns every row with _id
         * numbered from 1 and the name and phone as display_name and data1.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            for (int i = 0; i < rows.length; i++) c.addRow(new Object[] {i + 1, rows[i][0], rows[i][1]});
            return c;
        }
        /**
         * The writing methods change nothing; only query is used.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static myApp app() {
        // Static access to the application for use in static helpers and before any launcher
        // exists.
        return (myApp) RuntimeEnvironment.getApplication();
    }

    /** First start, then the service and the signed-in phone stored as the app stores them, then the app started again. */
    static lunchActivity start() {
        lunchActivity first = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1000);
        first.writePrefString("slugbaname", "Такси Стандарт");
        first.writePrefString("regionname", "Краснодар");
        // The city given here matches the regionname stored just above.
        app().saveSetting("phone", "Краснодар", CLIENT, "1234");
        // The second launch reads the stored service, city and phone as a returning client.
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(2000);
        return launcher;
    }

    /** The next activity the app started that has this class name or action. */
    static Intent started(String what) {
        Intent i;
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped here
        // are gone for later calls; it gives null once none are left.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent matches by action or by exact component class name; && binds tighter than
            // ||, so the null check guards only the class-name test.
            if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(what)) return i;
        }
        return null;
    }

    static String message() {
        // String.valueOf turns the dialog's CharSequence message into a String that assertEquals
        // can compare.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static RefActivity refScreen() {
        Intent intent = started(RefActivity.class.getName());
        // Fails the test when RefActivity has not been started since the intents were last read.
        assertNotNull(intent);
        return Robolectric.buildActivity(RefActivity.class, intent).setup().get();
    }

    static void submit(RefActivity ref, int field, String text) {
        // Fills only the chosen field and empties the other two, so each submit sends one kind of
        // referral on its own.
        for (int id : new int[] {R.id.phoneTextView, R.id.pozTextView, R.id.pcodeTextView}) ((EditText) ref.findViewById(id)).setText(id == field ? text : "");
        clickText(ref.getWindow().getDecorView(), ref.getString(R.string.submit));
        settle(1500);
    }

    static boolean clickText(View v, String text) {
        // Returns what performClick returns, so a matching view whose click reports false lets the
        // search go on through its siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void referralAskedAfterFirstPriceIsStored() {
        lunchActivity launcher = start();
        launcher.writePrefString("approw", CLIENT + "1234"); // as OrderCreator stores it with the first price
        // Going to tab 3 and back to tab 0, with approw stored, is what brings up RefActivity
        // here.
        launcher.selectTab(3);
        launcher.selectTab(0);
        RefActivity ref = refScreen();
        submit(ref, R.id.pozTextView, "101");
        // StandIn stores the call sign as poz=101, while the app keeps 101 under pozRef and closes
        // the screen.
        assertEquals("poz=101", StandIn.referral(CLIENT));
        assertEquals("101", launcher.readPrefString("pozRef"));
        assertTrue(ref.isFinishing());
    }

    @Test
    public void referralRepliesAndChecks() {
        lunchActivity launcher = start();
        launcher.writePrefString("approw", CLIENT + "1234");
        launcher.selectTab(3);
        launcher.selectTab(0);
        RefActivity ref = refScreen();
        TextView status = (TextView) ref.findViewById(R.id.statusTextView);
        submit(ref, R.id.pozTextView, "");
        // An empty submit shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        submit(ref, R.id.phoneTextView, "+7123");
        assertEquals("Номер +7123 имеет неверный формат", message());
        // An unknown call sign is reported in the status text, and nothing is stored for the
        // client.
        submit(ref, R.id.pozTextView, "999");
        assertEquals("Пригласивший 999 не найден", status.getText().toString());
        assertEquals("", StandIn.referral(CLIENT));
        // With a referral already on record, the promo code is refused as already given; the app
        // still stores pcode as "set" and closes the screen.
        StandIn.setReferral(CLIENT, "poz=102");
        submit(ref, R.id.pcodeTextView, "PROMO");
        assertEquals("Пригласивший PROMO уже указан", status.getText().toString());
        assertEquals("set", launcher.readPrefString("pcode"));
        assertTrue(ref.isFinishing());
    }

    @Test
    public void invitesContactsAndCountsThem() {
        Contacts.rows = new String[][] {{"Иван", "+79001112233"}};
        // Registered under the contacts authority, so the app's contact query gets these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        lunchActivity launcher = start();
        launcher.selectTab(3);
        settle(1000);
        // The settings screen is reached through its static instance, since the tab hosts it.
        PreferenceActivity settings = PreferenceActivity.instance;
        TextView count = (TextView) settings.findViewById(R.id.curRefTextView2);
        // The counter is read from the same view after the invitation, to show it updates in
        // place.
        assertEquals("Приглашено: 0", count.getText().toString());
        settings.findViewById(R.id.LinearLayoutFriend).performClick();
        Intent intent = started(friendActivity.class.getName());
        assertNotNull(intent);
        friendActivity friends = Robolectric.buildActivity(friendActivity.class, intent).setup().get();
        ((ViewGroup) friends.findViewById(R.id.LinearLayoutTarif)).getChildAt(0).performClick();
        // The first row, Иван, is selected above, so the confirmation names his phone.
        clickText(friends.getWindow().getDecorView(), friends.getString(R.string.l_invite));
        assertEquals("На номер +79001112233 будет отправлено приглашение", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        // After confirmation the reply for each phone ends with a newline, and the counter goes
        // from 0 to 1.
        assertEquals("На номер +79001112233 приглашение отправлено\n", message());
        assertEquals("Приглашено: 1", count.getText().toString());
    }

    @Test
    public void inviteRepliesForKnownAndMalformedPhones() {
        // One contact is the client's own phone and the other a malformed number, so each gets a
        // different reply.
        Contacts.rows = new String[][] {{"Я", CLIENT}, {"Код", "123"}};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        start();
        friendActivity friends = Robolectric.buildActivity(friendActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) friends.findViewById(R.id.LinearLayoutTarif);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        clickText(friends.getWindow().getDecorView(), friends.getString(R.string.l_invite));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        // The replies for both numbers are joined in contact order, each ending with a newline.
        assertEquals("Пригласивший " + CLIENT + " уже указан\nПригласивший 123 не найден\n", message());
    }

    @Test
    public void sharesInvitationThroughChosenApp() {
        // A single activity is registered for text/plain ACTION_SEND, so the app's own list dialog
        // shows exactly that one row.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Send";
        messenger.activityInfo.applicationInfo = new ApplicationInfo();
        messenger.activityInfo.applicationInfo.packageName = "org.example.messenger";
        messenger.activityInfo.applicationInfo.nonLocalizedLabel = "Messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        Contacts.rows = new String[0][];
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        start();
        friendActivity friends = Robolectric.buildActivity(friendActivity.class).setup().get();
        clickText(friends.getWindow().getDecorView(), friends.getString(R.string.l_share));
        // The share button opens the app's own list dialog, whose row shows the application's
        // label from nonLocalizedLabel.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        View row = chooser.getListView().getAdapter().getView(0, null, chooser.getListView());
        assertEquals("Messenger", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // Choosing the row starts ACTION_SEND aimed at that component, with an invitation text
        // that carries the PROMO code.
        shadowOf(chooser).clickOnItem(0);
        Intent send = started(Intent.ACTION_SEND);
        assertEquals("org.example.messenger.Send", send.getComponent().getClassName());
        assertEquals("Приглашаю в такси, промокод PROMO", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installReferrerSendsCallSign() {
        // Broadcast before the first launch; the URL-encoded referrer decodes to
        // utm_source=1_101&utm_medium=link.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3D1_101%26utm_medium%3Dlink"));
        lunchActivity launcher = start();
        // From utm_source 1_101, the call sign 101 is sent once the client signs in, and it is
        // kept under pozRef.
        assertEquals("poz=101", StandIn.referral(CLIENT));
        assertEquals("101", launcher.readPrefString("pozRef"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void referrerParsing() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        // a broadcast without extras or without the referrer leaves the stored values alone
        receiver.onReceive(context, new Intent());
        receiver.onReceive(context, new Intent().putExtra("utm_source", "x"));
        // The value is decoded twice: %2541 becomes %41 and then A, so utm_source is stored as
        // 1_A.
        receiver.onReceive(context, new Intent().putExtra("referrer", "utm_source%3D1_%2541%26utm_term%3Dtaxi"));
        // An unencoded referrer is split on & and =; the pair before the part without = is stored
        // (utm_medium becomes sms), but utm_term keeps the taxi from the call before.
        receiver.onReceive(context, new Intent().putExtra("referrer", "utm_medium=sms&broken&utm_term=x"));
        // The receiver keeps its values in the "REF" preferences, read here.
        android.content.SharedPreferences ref = context.getSharedPreferences("REF", Context.MODE_PRIVATE);
        assertEquals("1_A", ref.getString("utm_source", null));
        assertEquals("sms", ref.getString("utm_medium", null));
        assertEquals("taxi", ref.getString("utm_term", null));
    }

    @Test
    public void olderAppDownloadsUpdateForInstaller() {
        // A server version above the app's makes the start ask for an update.
        StandIn.version = "1.1";
        // The arguments are block count, free blocks and available blocks, giving the data
        // directory enough room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        lunchActivity launcher = start();
        assertEquals("Версия приложения устарела. Обновить?", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(3000);
        // After the download, the app starts an ACTION_VIEW of the package-archive type on the
        // saved file; a size above 100000 bytes shows the file arrived in full.
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 100000);
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void updateFailures() {
        // A version that cannot be read as a number only brings a toast.
        StandIn.version = "x";
        start();
        assertTrue(ShadowToast.showedToast("Не удалось проверить версию"));
        StandIn.version = "2.0";
        start();
        // The same update dialog is kept and pressed three times, once for each failure case.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // free blocks enough, available blocks not
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 10);
        // Available blocks decide: with only 10 of them the app shows the no-room toast and starts
        // no install.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertTrue(ShadowToast.showedToast("Недостаточно места для загрузки обновления"));
        assertNull(started(Intent.ACTION_VIEW));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // When the file is absent, the app shows "Файл не найден" and starts no install.
        StandIn.apkMissing = true;
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertEquals("Файл не найден", message());
        assertNull(started(Intent.ACTION_VIEW));
        // the connection drops in the middle of the download: the progress goes and the error shows
        StandIn.apkMissing = false;
        StandIn.apkCut = true;
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertEquals("Файл не найден", message());
        // Checks every dialog shown so far: none is a ProgressDialog still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        assertNull(started(Intent.ACTION_VIEW));
    }
}
