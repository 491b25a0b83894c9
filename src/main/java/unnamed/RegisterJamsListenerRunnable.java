/*
 * Wraps one call that passes a JamsInformer callback to the controller's semaphore button through
 * a(), so that the call can be posted and run later on another thread.
 */
package unnamed;

import ru.yandex.yandexmapkit.MapController;

public final class RegisterJamsListenerRunnable implements Runnable {

    final MapController controller;
    final JamsInformer callback;
    
    public RegisterJamsListenerRunnable(MapController controller, JamsInformer callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public final void run() {
        controller.semaphoreButton.a(callback);
    }
}
