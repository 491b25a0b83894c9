/*
 * Drives the app's first start under Robolectric. The launcher opens the service picker, and three
 * list picks (country, city, service) store the service in preferences and load its tariff and
 * option names into myApp. The option and tariff screens then change what the main tab shows. The
 * test then imitates a restart by overwriting myApp's instance fields and rerunning onCreate,
 * checks that the choices come back from stored settings, and checks that placing an order clears
 * the options. A second test points the server at an unreachable address and expects an error
 * dialog and an empty list.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import telsanix.activity.ChoiceOptionActivity;
import telsanix.activity.ChoiceTarifsActivity;
import telsanix.activity.MainActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.activity.lunchActivity;
import telsanix.all.R;
import telsanix.all.myApp;
import unnamed.OrderCreator;

public class ServiceChoiceTest extends AppTest {
    /** Clicks the row of the picker's list that shows the name. */
    static void pick(SlugbaActivity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.AdresslistView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (name.equals(((Map) adapter.getItem(i)).get("street"))) {
                // The row view comes from the adapter, and the index serves as both the position
                // and the row id.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                settle(1000);
                return;
            }
        throw new AssertionError(name + " not in " + texts(list));
    }

    @Test
    public void firstStartPicksServiceAndLoadsItsOptions() throws Exception {
        ActivityController<lunchActivity> launcher = Robolectric.buildActivity(lunchActivity.class).setup();
        settle(1500);
        // Robolectric does not follow the launcher's start request, so the intent is read back and
        // the picker is built from it.
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(SlugbaActivity.class.getName(), intent.getComponent().getClassName());
        SlugbaActivity picker = Robolectric.buildActivity(SlugbaActivity.class, intent).setup().get();
        settle(1000);
        // The three picks must come in this order: country, then city, then service. After the
        // last pick the picker finishes itself.
        pick(picker, "Россия");
        pick(picker, "Краснодар");
        pick(picker, "Такси Экспресс");
        assertTrue(picker.isFinishing());
        myApp app = (myApp) picker.getApplication();
        lunchActivity prefs = app.lunchActivity;
        // The picked service's name, id and SMS number all land in the launcher's preferences.
        assertEquals("Такси Экспресс", prefs.readPrefString("slugbaname"));
        assertEquals("2", prefs.readPrefString("slugbaid"));
        assertEquals("+79180000200", prefs.readPrefString("sms_zakaz_nomer"));
        assertEquals("taxi2", app.dbName);
        assertEquals("Стандарт", app.tarifNames[0]);
        assertEquals("Некурящий водитель", app.optionNames[3]);

        // The main screen is the activity hosted in the launcher's current tab, reached through
        // its LocalActivityManager.
        MainActivity main = (MainActivity) launcher.get().getLocalActivityManager().getCurrentActivity();
        main.findViewById(R.id.optionLayout).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ChoiceOptionActivity> options = Robolectric.buildActivity(ChoiceOptionActivity.class, intent).setup();
        options.get().findViewById(15).performClick();
        options.get().onBackPressed();
        // Resuming twice checks that the option text is rebuilt the same way each time, neither
        // lost nor doubled on the second resume.
        for (int i = 0; i < 2; i++) {
            new Instrumentation().callActivityOnResume(main);
            assertEquals("Некурящий водитель", main.optionText.getText().toString());
        }

        View optionRow = main.findViewById(R.id.optionLayout);
        ViewGroup rows = (ViewGroup) optionRow.getParent();
        // The tariff row is found as the sibling just before the option row.
        rows.getChildAt(rows.indexOfChild(optionRow) - 1).performClick();
        ChoiceTarifsActivity tariffs = Robolectric.buildActivity(ChoiceTarifsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(texts(tariffs.getWindow().getDecorView()).contains("Минивэн\nот 250 руб."));
        tariffs.findViewById(4).performClick();
        assertEquals("t", app.getOptionFlag(4));

        // signed in, the app starts again with a new state: the lists come from the stored settings
        app.saveSetting("phone", "", "+79000000000", "1234");
        Robolectric.buildActivity(lunchActivity.class).setup();
        settle(1500);
        // a new process: myApp's own fields as a new instance has them, then its onCreate
        myApp fresh = new myApp();
        // Static fields are skipped because a new instance would not reset them anyway. Only
        // per-instance state is replaced, while Robolectric keeps the same Application object.
        for (Field field : myApp.class.getDeclaredFields())
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(app, field.get(fresh));
            }
        app.onCreate();
        main = (MainActivity) Robolectric.buildActivity(lunchActivity.class).setup().get().getLocalActivityManager().getCurrentActivity();
        settle(1000);
        assertEquals("Некурящий водитель", main.optionText.getText().toString());
        // These screens are built without an intent, so their lists must come from the reloaded
        // app state.
        tariffs = Robolectric.buildActivity(ChoiceTarifsActivity.class).setup().get();
        assertTrue(texts(tariffs.getWindow().getDecorView()).contains("Минивэн\nот 250 руб."));
        assertTrue(texts(Robolectric.buildActivity(ChoiceOptionActivity.class).setup().get().getWindow().getDecorView()).contains("Багаж"));

        // an order placed without "keep options" leaves none for the next one
        app.fromStreet = "улица Красная";
        prefs.writePrefString("najimalok", "najimalok");
        new OrderCreator(app, true);
        settle(1500);
        new Instrumentation().callActivityOnResume(main);
        assertEquals(main.getString(R.string.not_set), main.optionText.getText().toString());
    }

    @Test
    public void unreachableServiceListShowsConnectionError() {
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1000);
        // The server is changed only after the launcher has settled, so only the picker's list
        // request uses this address.
        lunchActivity.getApp(launcher).serverName = "127.0.0.1:9";
        SlugbaActivity picker = Robolectric.buildActivity(SlugbaActivity.class).setup().get();
        settle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ошибка соединения", shadowOf(dialog).getTitle().toString());
        // The failed load leaves the adapter empty.
        assertEquals(0, ((ListView) picker.findViewById(R.id.AdresslistView)).getAdapter().getCount());
    }
}
