/*
 * Turns three ZoomButtonsController setters into no-ops under Robolectric, so map code that
 * toggles zoom buttons can run.
 */
package telsanix;

import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** osmdroid 4.3 calls ZoomButtonsController members that Robolectric leaves half-built. */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {
    /**
     * The bodies are empty, so enable and visibility states are never kept and tests cannot read
     * them back.
     */
    @Implementation protected void setZoomInEnabled(boolean enabled) {}
    @Implementation protected void setZoomOutEnabled(boolean enabled) {}
    @Implementation protected void setVisible(boolean visible) {}
}
