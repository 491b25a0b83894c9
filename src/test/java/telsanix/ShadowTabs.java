package telsanix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost runs its own code, and each tab hosts its real activity, as on a phone: Robolectric neither shows
 * tab content nor can start an activity inside another, so the tab's activity is made with Robolectric's
 * controller, paused and resumed as the tabs switch, and its window handed to the TabHost.
 */
@Implements(LocalActivityManager.class)
public class ShadowTabs {
    /**
     * One controller is kept per tab id, so a revisited tab gets its old activity back.
     */
    private final Map<String, ActivityController<?>> tabs = new HashMap<>();
    private ActivityController<?> current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<?> tab = tabs.get(id);
        // The tab being left is paused first, so at most one tab activity is resumed at a time.
        if (current != null && current != tab) {
            current.pause();
        }
        if (tab == null) {
            // The intent needs an explicit component; an implicit one makes getComponent null and
            // this line throws.
            tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // A new tab is left unresumed here, and the resume below runs once for it.
            tabs.put(id, tab.create().start().postCreate(null));
        }
        if (current != tab) {
            tab.resume();
        }
        current = tab;
        // TabHost shows this window's decor view as the tab content.
        return tab.get().getWindow();
    }

    /** The tab activity pauses and resumes with the tab screen (as after another screen closes). */
    @Implementation
    protected void dispatchPause(boolean finishing) {
        // The finishing flag is ignored, so the tab activity is paused and never finished.
        if (current != null) {
            current.pause();
        }
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null) {
            current.resume();
        }
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return tabs.containsKey(id) ? tabs.get(id).get() : null;
    }

    @Implementation
    protected void removeAllActivities() {
        tabs.clear();
        current = null;
    }

    /** TabHost's own code. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** TabSpec's own code. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
