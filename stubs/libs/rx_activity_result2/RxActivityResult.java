// Stand-in for the RxActivityResult library (not served here): only the members this app calls.
// startIntent adds a headless fragment (ResultFragment) to the host's FragmentManager; it calls
// startActivityForResult and emits one Result from its onActivityResult, then removes itself.
// Under Robolectric deliver the result with
//   shadowOf(activity).receiveResult(startedIntent, resultCode, data)
// (startedIntent = shadowOf(activity).getNextStartedActivityForResult().intent), or call
// onActivityResult on the ResultFragment found in the host's FragmentManager.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxActivityResult {

    private static final AtomicInteger NEXT_TAG = new AtomicInteger();

    private RxActivityResult() {
    }

    /**
     * Nothing needs setting up: results are routed through the host's FragmentManager, not through
     * activity lifecycle callbacks.
     */
    public static void register(Application application) {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity, null);
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(null, fragment);
    }

    public static final class Builder<T> {
        private final Activity activity;
        private final Fragment fragment;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /** Launches the intent for a result; emits one Result (any result code) when it comes back. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                ResultFragment[] added = new ResultFragment[1];
                emitter.setCancellable(() -> onMainThread(() -> {
                    if (added[0] != null) added[0].removeSelf();
                }));
                onMainThread(() -> {
                    if (emitter.isDisposed()) return;
                    FragmentManager manager;
                    try {
                        manager = fragmentManager();
                    } catch (RuntimeException e) {
                        emitter.tryOnError(e);
                        return;
                    }
                    if (manager.isDestroyed()) {
                        emitter.tryOnError(new IllegalStateException("startIntent: the host's FragmentManager is destroyed"));
                        return;
                    }
                    ResultFragment headless = new ResultFragment();
                    headless.request = intent;
                    headless.emitter = (ObservableEmitter) emitter;
                    added[0] = headless;
                    String tag = ResultFragment.TAG_PREFIX + NEXT_TAG.incrementAndGet();
                    try {
                        manager.beginTransaction().add(headless, tag).commitNowAllowingStateLoss();
                    } catch (IllegalStateException busy) {
                        if (headless.isAdded()) {
                            emitter.tryOnError(busy);
                        } else {
                            // Already inside a transaction: the fragment launches once the commit runs.
                            manager.beginTransaction().add(headless, tag).commitAllowingStateLoss();
                        }
                    }
                });
            });
        }

        private FragmentManager fragmentManager() {
            if (fragment != null) {
                return fragment.getChildFragmentManager();
            }
            if (activity instanceof FragmentActivity) {
                return ((FragmentActivity) activity).getSupportFragmentManager();
            }
            throw new IllegalArgumentException("startIntent needs a FragmentActivity or an androidx Fragment, got " + activity);
        }
    }

    /** Headless fragment that starts one intent for a result and reports it. */
    @SuppressWarnings("deprecation") // Fragment's startActivityForResult/onActivityResult
    public static final class ResultFragment extends Fragment {
        static final String TAG_PREFIX = "rx_activity_result2.ResultFragment#";
        private static final int REQUEST_CODE = 0x5a5a;

        Intent request;
        ObservableEmitter<Result<?>> emitter;
        private boolean launched;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null || emitter == null) {
                // Re-created by the FragmentManager after the host was destroyed: the subscriber is gone.
                removeSelf();
                return;
            }
            if (!launched) {
                launched = true;
                try {
                    startActivityForResult(request, REQUEST_CODE);
                } catch (RuntimeException e) {
                    emitter.tryOnError(e);
                    removeSelf();
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ObservableEmitter<Result<?>> target = emitter;
            emitter = null;
            if (target != null) {
                target.onNext(new Result<>(resultCode, data));
                target.onComplete();
            }
            removeSelf();
        }

        void removeSelf() {
            emitter = null;
            FragmentManager manager = isAdded() ? getParentFragmentManager() : null;
            if (manager != null && !manager.isDestroyed()) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
