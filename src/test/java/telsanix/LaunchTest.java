/*
 * Launches the tab host activity under Robolectric and checks what a user first sees, and that
 * closing it ends its polling thread. Each test builds lunchActivity and lets its worker threads
 * run for a second through settle. It then inspects the tab widget, the embedded current activity
 * and the visible texts, or compares the JVM's thread set before and after.
 */
package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import telsanix.activity.MainActivity;
import telsanix.activity.lunchActivity;

public class LaunchTest extends AppTest {
    @Test
    public void launcherShowsTabsAndOrderScreen() {
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(1000);
        assertEquals(4, launcher.tabHost.getTabWidget().getTabCount());
        assertTrue(launcher.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
        String screen = texts(launcher.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Откуда") && screen.contains("Заказать такси"));
    }

    @Test
    public void closedLauncherStopsItsPollTimer() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<lunchActivity> launcher = Robolectric.buildActivity(lunchActivity.class).setup();
        settle(1000);
        // Only threads that appear after the launch and carry the java.util.Timer default name
        // prefix are kept, so threads left by earlier tests are not counted.
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        launcher.pause().stop().destroy();
        for (Thread t : timers) {
            // join waits up to two seconds for each timer, so a timer cancelled during destroy has
            // time to end before isAlive is checked.
            t.join(2000);
            assertFalse(t.getName(), t.isAlive());
        }
    }
}
