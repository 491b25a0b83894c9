package telsanix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import standin.StandIn;

/** Base of the app's tests: the stand-in servers run, and the app's worker threads get time to answer. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {ShadowZoomButtons.class, ShadowTabs.class, ShadowTabs.RealTabHost.class, ShadowTabs.RealTabSpec.class})
public abstract class AppTest {
    // StandIn is loaded outside Robolectric's loader (see AppTestRunner), so its state outlives
    // each test class.
    @BeforeClass
    public static void startServers() throws Exception {
        StandIn.start();
    }

    @Before
    public void phone() {
        // the phone's IMEI, which Robolectric's TelephonyManager lacks
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /** Runs the main looper for the given time while the app's threads work. */
    public static void settle(long millis) {
        // Uses the wall clock because the app's threads run in real time. Main-looper posts only
        // run on idle().
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the worker threads time to answer between idles.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, without the final idle.
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs what was posted during the last sleep before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view contributes nothing, including all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty text views add no line. Children follow their parent, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
