/*
 * Runs the app from the launcher in native graphics mode and builds any screen the launcher starts
 * over the tabs. It then selects each tab in turn, printing every text in the window and saving a
 * 480 by 800 PNG. It asserts nothing: the printout and the images are the output. The files are
 * written under target/, which must already exist or FileOutputStream throws.
 */
package telsanix;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import telsanix.activity.lunchActivity;

/** The start: opens the app from the launcher, as a phone would, against the stand-in servers; prints each tab's texts and writes its screenshot under target/. */
@GraphicsMode(NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        lunchActivity launcher = Robolectric.buildActivity(lunchActivity.class).setup().get();
        settle(3000);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // next is null when the launcher started no other screen, and then only the tabs are
        // shown.
        if (next != null) {
            // the screen the app opens over the tabs (on a first start, the choice of the taxi service)
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(3000);
            screenshot(opened, "target/start-opened.png");
            System.out.println("== opened over the tabs: " + opened.getClass().getSimpleName() + "\n" + texts(opened.getWindow().getDecorView()));
        }
        // The loop bound is read from the tab widget, so every tab the launcher built is visited.
        for (int tab = 0; tab < launcher.tabHost.getTabWidget().getTabCount(); tab++) {
            launcher.selectTab(tab);
            settle(2000);
            Activity screen = launcher.getLocalActivityManager().getCurrentActivity();
            // The launcher's window is drawn rather than the tab activity's, since the tab content
            // is shown inside it.
            screenshot(launcher, "target/start-tab" + tab + ".png");
            System.out.println("== tab " + tab + ": " + screen.getClass().getSimpleName() + "\n" + texts(launcher.getWindow().getDecorView()));
        }
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses EXACTLY specs for a fixed 480 by 800 size, so the image does not depend on the test
        // display. Without measure and layout, the views would have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The try block closes the
            // file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
