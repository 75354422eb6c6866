/*
 * Wraps the settings_favorite_contacts_activity layout, whose ConstraintLayout root contains a
 * FrameLayout called mainContainer and the app's Toolbar view. inflate produces the root and bind
 * resolves both children by ID, mainContainer before toolbar, returning an object whose fields are
 * all non-null or throwing a NullPointerException that names the missing ID.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class SettingsFavoriteContactsActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout mainContainer;

    @NonNull
    public final Toolbar toolbar;

    private SettingsFavoriteContactsActivityBinding(@NonNull ConstraintLayout rootView,
                                                    @NonNull FrameLayout mainContainer, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsFavoriteContactsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsFavoriteContactsActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is this layout's root, which bind
        // expects; a parent given with attachToParent true receives it through addView.
        View root = inflater.inflate(R.layout.settings_favorite_contacts_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFavoriteContactsActivityBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in order and the first null breaks out, so when both views are absent the
        // error names mainContainer only.
        missingId: {
            id = R.id.mainContainer;
            FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when both children were found; rootView must be a ConstraintLayout or
            // the cast throws ClassCastException.
            return new SettingsFavoriteContactsActivityBinding((ConstraintLayout) rootView, mainContainer, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
