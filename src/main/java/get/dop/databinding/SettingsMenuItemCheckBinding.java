/*
 * Binds the settings_menu_item_check layout to the same four fields as SettingsMenuItemBinding:
 * description, icon, mark and title under a ConstraintLayout root, found by the same resource IDs.
 * inflate builds the layout and hands its root to bind, which looks the children up in that order
 * and returns an object only when all four exist. The first missing ID ends binding with a
 * NullPointerException naming it.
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

public final class SettingsMenuItemCheckBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView settingsMenuItemDescription;

    @NonNull
    public final ImageView settingsMenuItemIcon;

    @NonNull
    public final ImageView settingsMenuItemMark;

    @NonNull
    public final TextView settingsMenuItemTitle;

    /**
     * Private; bind is the only caller and passes views it has already confirmed are non-null.
     */
    private SettingsMenuItemCheckBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull TextView settingsMenuItemDescription,
                                         @NonNull ImageView settingsMenuItemIcon,
                                         @NonNull ImageView settingsMenuItemMark,
                                         @NonNull TextView settingsMenuItemTitle) {
        this.rootView = rootView;
        this.settingsMenuItemDescription = settingsMenuItemDescription;
        this.settingsMenuItemIcon = settingsMenuItemIcon;
        this.settingsMenuItemMark = settingsMenuItemMark;
        this.settingsMenuItemTitle = settingsMenuItemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsMenuItemCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent; the caller attaches the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsMenuItemCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, so it returns the layout root that bind expects; when
        // attachToParent is true the parent, which must then be non-null, gets it through addView.
        View root = inflater.inflate(R.layout.settings_menu_item_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsMenuItemCheckBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The lookups use the settings_menu_item IDs, so this layout must define children with
        // those IDs and the matching view types for binding to succeed.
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

            id = R.id.settings_menu_item_mark;
            ImageView settingsMenuItemMark = ViewBindings.findChildViewById(rootView, id);
            if (settingsMenuItemMark == null) {
                break missingId;
            }

            id = R.id.settings_menu_item_title;
            TextView settingsMenuItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsMenuItemTitle == null) {
                break missingId;
            }

            // Reached only with all four views found; the cast throws ClassCastException unless
            // rootView is a ConstraintLayout.
            return new SettingsMenuItemCheckBinding((ConstraintLayout) rootView, settingsMenuItemDescription,
                    settingsMenuItemIcon, settingsMenuItemMark, settingsMenuItemTitle);
        }
        // Example: with the icon missing, only the description lookup has succeeded, id equals
        // R.id.settings_menu_item_icon, and mark and title are not checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
