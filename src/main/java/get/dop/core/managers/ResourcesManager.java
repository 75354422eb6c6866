package get.dop.core.managers;

import android.content.Context;

import androidx.annotation.Nullable;

import get.dop.core.entities.settings.AppDetail;
import get.dop.utils.AppsUtilsKt;

/**
 * Hands the app's resources to the presenters, which hold no Context of their own.
 */
public class ResourcesManager {

    private final Context context;

    public ResourcesManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    @Nullable
    public AppDetail getApplicationDetail(String packageName) {
        return AppsUtilsKt.getApplicationDetail(context, packageName);
    }
}
