/*
 * Exposes the views of the settings_fragment layout: a ConstraintLayout root holding a
 * FloatingActionButton, a RecyclerView and a SwipeRefreshLayout. Either inflate overload builds
 * the hierarchy and routes its root through bind, which can also be called on an already inflated
 * view. bind checks the three IDs in declaration order and creates the object only if each
 * resolves; the first one that does not is reported in a NullPointerException.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import get.dop.R;

public final class SettingsFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton settingsFragmentFloatingButton;

    @NonNull
    public final RecyclerView settingsFragmentRecyclerView;

    @NonNull
    public final SwipeRefreshLayout settingsFragmentRefreshLayout;

    private SettingsFragmentBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull FloatingActionButton settingsFragmentFloatingButton,
                                    @NonNull RecyclerView settingsFragmentRecyclerView,
                                    @NonNull SwipeRefreshLayout settingsFragmentRefreshLayout) {
        this.rootView = rootView;
        this.settingsFragmentFloatingButton = settingsFragmentFloatingButton;
        this.settingsFragmentRecyclerView = settingsFragmentRecyclerView;
        this.settingsFragmentRefreshLayout = settingsFragmentRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attachment, so the caller is responsible for
        // placing the returned root in a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is fixed to false so the inflater returns this layout's root rather than
        // parent, which bind needs for its cast; with a non-null parent the inflater still builds
        // layout parameters from it.
        View root = inflater.inflate(R.layout.settings_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the view that was not
        // found.
        missingId: {
            id = R.id.settings_fragment_floating_button;
            FloatingActionButton settingsFragmentFloatingButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsFragmentFloatingButton == null) {
                break missingId;
            }

            id = R.id.settings_fragment_recycler_view;
            RecyclerView settingsFragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (settingsFragmentRecyclerView == null) {
                break missingId;
            }

            id = R.id.settings_fragment_refresh_layout;
            SwipeRefreshLayout settingsFragmentRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingsFragmentRefreshLayout == null) {
                break missingId;
            }

            // All three views exist at this point; rootView must be a ConstraintLayout, otherwise
            // the cast throws ClassCastException.
            return new SettingsFragmentBinding((ConstraintLayout) rootView, settingsFragmentFloatingButton,
                    settingsFragmentRecyclerView, settingsFragmentRefreshLayout);
        }
        // Example: with the button and RecyclerView present but no refresh layout, id is
        // R.id.settings_fragment_refresh_layout and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
