// Stand-in for the Rx keyboard detector library (not served here): only the members this app calls.
// On every global layout of the window, the visible display frame is compared with the root view's
// height: more than 15% hidden at the bottom counts as the soft keyboard being open.
package co.kyash.rkd;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import io.reactivex.Observable;

public class KeyboardDetector {

    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final Activity activity;

    public KeyboardDetector(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits OPENED/CLOSED on layout changes, without repeats. Subscribe on the main thread; the
     * layout listener is removed on dispose.
     */
    public Observable<KeyboardStatus> observe() {
        return Observable.<KeyboardStatus>create(emitter -> {
            View root = activity.getWindow().getDecorView().getRootView();
            Rect visible = new Rect();
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
                int rootHeight = root.getHeight();
                if (rootHeight == 0) return; // not laid out yet
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = rootHeight - visible.bottom;
                emitter.onNext(hidden > rootHeight * KEYBOARD_MIN_RATIO ? KeyboardStatus.OPENED : KeyboardStatus.CLOSED);
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            emitter.setCancellable(() -> root.getViewTreeObserver().removeOnGlobalLayoutListener(listener));
        }).distinctUntilChanged();
    }
}
