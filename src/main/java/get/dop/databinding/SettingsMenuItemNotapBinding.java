/*
 * Binds the settings_menu_item_notap layout, a ConstraintLayout root with description and title
 * text views and an icon image view; unlike the other menu item bindings it has no mark view.
 * inflate builds the layout and passes the root to bind, which resolves description, icon and
 * title in that order and constructs the object only when all three are found, otherwise throwing
 * a NullPointerException with the missing ID's name.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class SettingsMenuItemNotapBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView settingsMenuItemDescription;

    @NonNull
    public final ImageView settingsMenuItemIcon;

    @NonNull
    public final TextView settingsMenuItemTitle;

    /**
     * Called only from bind, with views that have each passed a null check.
     */
    private SettingsMenuItemNotapBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull TextView settingsMenuItemDescription,
                                         @NonNull ImageView settingsMenuItemIcon,
                                         @NonNull TextView settingsMenuItemTitle) {
        this.rootView = rootView;
        this.settingsMenuItemDescription = settingsMenuItemDescription;
        this.settingsMenuItemIcon = settingsMenuItemIcon;
        this.settingsMenuItemTitle = settingsMenuItemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsMenuItemNotapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsMenuItemNotapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false so root is this layout's own top view; when
        // attachToParent is true it is added to parent, which must not be null.
        View root = inflater.inflate(R.layout.settings_menu_item_notap, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsMenuItemNotapBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups stop at the first null and break out with id still set to that lookup's ID.
        missingId: {
            id = R.id.settings_menu_item_description;
            TextView settingsMenuItemDescription = ViewBindings.findChildViewById(rootView, id);
            if (settingsMenuItemDescription == null) {
                break missingId;
            }

            id = R.id.settings_menu_item_icon;
            ImageView settingsMenuItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (settingsMenuItemIcon == null) {
                break missingId;
            }

            id = R.id.settings_menu_item_title;
            TextView settingsMenuItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsMenuItemTitle == null) {
                break missingId;
            }

            // The cast needs rootView to be a ConstraintLayout, else ClassCastException is thrown.
            return new SettingsMenuItemNotapBinding((ConstraintLayout) rootView, settingsMenuItemDescription,
                    settingsMenuItemIcon, settingsMenuItemTitle);
        }
        // Example: if the title view is missing, description and icon resolve first, so the
        // message names R.id.settings_menu_item_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
