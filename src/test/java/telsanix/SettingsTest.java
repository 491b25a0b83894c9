/*
 * Tests the settings tab and the feedback screen under Robolectric. Each test starts with
 * openSettings, which starts the launcher, writes the preferences a chosen service would have,
 * opens tab 3 and keeps the hosted PreferenceActivity in p. The helpers click rows, type into the
 * latest AlertDialog, press its buttons and read its title and message. The tests check what
 * reaches preferences and myApp (phone, password, map type), the input-error dialogs, the
 * dispatcher call intent, and the message seen by StandIn.lastMessage after feedback.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.StandIn;
import telsanix.activity.FeedbackActivity;
import telsanix.activity.PreferenceActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;

/** The settings tab and the feedback screen. */
public class SettingsTest extends AppTest {
    /**
     * Set afresh by openSettings in every test.
     */
    lunchActivity launcher;
    PreferenceActivity p;

    /** Starts the app with a service chosen (stored as the service picker stores it) and opens the settings tab. */
    void openSettings() {
        launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        // Keys and values alternate in one flat array and are read two at a time, so the length
        // must stay even or the loop reads past the end.
        String[] prefs = {"slugbacountry", "Россия", "regionname", "Краснодар", "slugbacity", "Краснодар", "slugbaname", "Такси Стандарт", "tiptaxometra", "0"};
        for (int i = 0; i < prefs.length; i += 2) {
            launcher.writePrefString(prefs[i], prefs[i + 1]);
        }
        settle(1000);
        // Tab index 3 is the settings tab. Clicking its tab view goes through TabHost, which
        // creates and resumes the hosted activity.
        launcher.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        settle(300);
        // The settings activity only exists once its tab is selected, so p is read after the
        // click.
        p = (PreferenceActivity) launcher.getLocalActivityManager().getCurrentActivity();
    }

    void click(int id) {
        p.findViewById(id).performClick();
        settle(100);
    }

    /** The row after the given view: the client phone and director rows have no id. */
    View after(int id) {
        View v = p.findViewById(id);
        ViewGroup g = (ViewGroup) v.getParent();
        // getChildAt returns null when the given view is the last child, and the caller's
        // performClick would then fail.
        return g.getChildAt(g.indexOfChild(v) + 1);
    }

    String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** Types into the open dialog's field and saves. */
    static void answer(String text) {
        // The dialog's custom view is a group whose last child is cast to the input field, so a
        // layout with a different last child fails here.
        ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(form.getChildCount() - 1)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle(100);
    }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" once the latest dialog has closed, so comparing with "" means no dialog is
        // showing. Otherwise the result is the title, a colon and a space, then the message.
        return d.isShowing() ? shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage() : "";
    }

    @Test
    public void showsServiceAndMapType() {
        openSettings();
        String screen = texts(p.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Россия\nГород\nКраснодар\nСлужба такси\nТакси Стандарт\n") && screen.contains("Тип карты\nOpenStreetMap\n"));
    }

    @Test
    public void changedPhoneAndPasswordAreStoredAndShown() {
        openSettings();
        click(R.id.LinearLayoutPhone);
        answer("89000000000");
        click(R.id.LinearLayoutPass);
        answer("1234");
        // Entered as 89000000000, the phone is shown as 79000000000 and the password 1234 is
        // masked as four stars.
        assertEquals("79000000000 ****", text(R.id.curPhoneTextView) + " " + text(R.id.curPassTextView));
        // Clearing both fields and reloading proves the values come from storage and not from
        // memory.
        p.app.phone = p.app.phoneName = "";
        p.app.loadPhone();
        assertEquals("+79000000000 1234", p.app.phone + " " + p.app.phoneName);
        // The client phone row has no id. Its value is stored under phoneclient2 with the same
        // rewrite of a leading 8 to +7.
        after(R.id.ViewPhoneClient).performClick();
        answer("89001112233");
        assertEquals("+79001112233", launcher.readPrefString("phoneclient2"));
    }

    @Test
    public void shortPhoneAndBadPasswordAreRefused() {
        openSettings();
        click(R.id.LinearLayoutPhone);
        // Four digits fall short of the 11-digit minimum.
        answer("8900");
        assertEquals("Ошибка ввода: Номер должен содержать не менее 11 цифр", dialog());
        // Closes the error dialog so the next dialog becomes the latest one.
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.LinearLayoutPass);
        // A password containing a letter is refused.
        answer("12a4");
        assertEquals("Ошибка ввода: Неверный пароль", dialog());
        // Neither refused value reaches the screen, and after loadPhone neither reaches myApp.
        assertEquals("", text(R.id.curPhoneTextView) + text(R.id.curPassTextView));
        p.app.loadPhone();
        assertEquals("", p.app.phone + p.app.phoneName);
    }

    @Test
    public void mapTypeIsStored() {
        openSettings();
        click(R.id.LinearLayoutMapType);
        // Picking item 1 sets both the stored maptype and the row's text to the same label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Спутник Спутник", launcher.readPrefString("maptype") + " " + text(R.id.curMapTypeTextView));
    }

    @Test
    public void callsDispatcherOrSaysNoneIsSet() {
        openSettings();
        // With no phone_disp stored, the row shows an error dialog instead of calling.
        click(R.id.LinearLayoutCallDisp);
        assertEquals("Ошибка: Не задан телефон диспетчера", dialog());
        launcher.writePrefString("phone_disp", "+78612000001");
        click(R.id.LinearLayoutCallDisp);
        // Once the number is written, the same row starts an ACTION_CALL intent whose data is a
        // tel: URI with that number.
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:+78612000001", call.getAction() + " " + call.getData());
    }

    @Test
    public void aboutShowsVersion() {
        openSettings();
        click(R.id.LinearLayoutAbout);
        // startsWith is used because the message goes on after the version.
        assertTrue(dialog(), dialog().startsWith("О программе: Программа для заказа такси. Версия 1.0"));
    }

    @Test
    public void serviceRowOpensServiceChoice() {
        openSettings();
        click(R.id.LinearLayoutSlugbi);
        Intent choice = shadowOf(p).getNextStartedActivity();
        // The picker is built from this intent, and both service names must appear in its list.
        assertEquals("firm", choice.getStringExtra("curAct"));
        SlugbaActivity s = Robolectric.buildActivity(SlugbaActivity.class, choice).setup().get();
        settle(1500);
        String screen = texts(s.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Такси Стандарт") && screen.contains("Такси Экспресс"));
    }

    /** Yes would end the process (myApp.exitApp calls System.exit), so only the question and No are tried. */
    @Test
    public void exitAsksFirst() {
        openSettings();
        ((View) p.findViewById(R.id.ExitTextView).getParent()).performClick();
        settle(100);
        assertEquals("Выход: Вы действительно хотите выйти?", dialog());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Pressing No dismisses the question and leaves the settings activity running.
        assertFalse(p.isFinishing());
    }

    FeedbackActivity openFeedback(View row, String msg) {
        // Clicks the row and builds FeedbackActivity from the intent the row started. It then
        // fills in the name and message, sends, and settles before returning.
        row.performClick();
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((EditText) f.findViewById(R.id.feedbackName)).setText("Иван");
        ((EditText) f.findViewById(R.id.feedbackMessage)).setText(msg);
        f.findViewById(R.id.feedbackSend).performClick();
        settle(1500);
        return f;
    }

    @Test
    public void feedbackReachesServer() {
        openSettings();
        FeedbackActivity f = openFeedback(p.findViewById(R.id.LinearLayoutFeedback), "Спасибо за поездку");
        Map<String, String> m = StandIn.lastMessage();
        // The server sees the sendMessage script with the name, the message, and the stored city
        // and service name.
        assertEquals("sendMessage Иван Спасибо за поездку Краснодар Такси Стандарт", m.get("script") + " " + m.get("name") + " " + m.get("msg") + " " + m.get("slugba"));
        assertEquals("Уведомление: Сообщение отправлено", dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        openSettings();
        Map<String, String> before = StandIn.lastMessage();
        // The row after the feedback row opens the same screen. A message of one space counts as
        // empty.
        FeedbackActivity f = openFeedback(after(R.id.LinearLayoutFeedback), " ");
        assertEquals("Ошибка ввода: Текст сообщения", dialog());
        // The last message is unchanged from before, so nothing was sent.
        assertEquals(before, StandIn.lastMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen stays open after the error is dismissed.
        assertFalse(f.isFinishing());
    }
}
