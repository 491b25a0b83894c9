package telsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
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
}
