// Stand-in for the RxPermissions library (not served here): only the members this app calls.
// Permissions are asked through the activity's ActivityResultRegistry (RequestMultiplePermissions),
// which calls ActivityCompat.requestPermissions; the answer is read back with checkSelfPermission
// once Android delivers onRequestPermissionsResult. Under Robolectric, grant or deny with
// shadowOf(application).grantPermissions/denyPermissions, then end Android's permission dialog the
// way Android does, through the activity result of the request intent it started:
//   Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent; // action ...REQUEST_PERMISSIONS
//   shadowOf(activity).receiveResult(asked, RESULT_OK, new Intent()
//       .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
//       .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults));
// (Calling activity.onRequestPermissionsResult directly leaves the request pending for Android,
// which then cancels the activity's next request at once.)
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits once, then completes: true iff every permission is granted once the request is over.
     * If all are already granted nothing is asked and true is emitted at once.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            String key = "RxPermissions#" + NEXT_KEY.incrementAndGet();
            AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            Runnable launch = () -> {
                if (emitter.isDisposed()) return;
                launcher.set(activity.getActivityResultRegistry().register(key,
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        grants -> {
                            launcher.get().unregister();
                            // Read back what Android now says rather than trusting the callback map.
                            emitter.onNext(allGranted(permissions));
                            emitter.onComplete();
                        }));
                try {
                    launcher.get().launch(permissions);
                } catch (RuntimeException e) {
                    launcher.get().unregister();
                    emitter.tryOnError(e);
                }
            };
            emitter.setCancellable(() -> onMainThread(() -> {
                if (launcher.get() != null) launcher.get().unregister();
            }));
            onMainThread(launch);
        });
    }

    /**
     * Emits once: false if some permission is not granted and Android would not show a rationale
     * for it (denied for good, or never asked), true otherwise. Always false before Android M.
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        return Observable.fromCallable(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
            for (String permission : permissions) {
                if (!isGranted(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) return false;
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
