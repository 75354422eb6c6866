/*
 * Holds the four child views of the settings_menu_item layout: description and title text views
 * plus icon and mark image views under a ConstraintLayout root. inflate creates the layout and
 * bind resolves the children in the order description, icon, mark, title, building the object
 * through its private constructor only when every lookup succeeds. When one fails, bind stops at
 * that ID and throws a NullPointerException with its resource name, so the later lookups are not
 * attempted.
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

public final class SettingsMenuItemBinding implements ViewBinding {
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
     * Only bind calls this constructor, after checking every argument for null.
     */
    private SettingsMenuItemBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TextView settingsMenuItemDescription,
                                    @NonNull ImageView settingsMenuItemIcon, @NonNull ImageView settingsMenuItemMark,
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
    public static SettingsMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root that bind
        // casts; attachToParent adds it afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsMenuItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id lives outside this block so its last value survives a break and identifies the
        // missing view.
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

            // rootView must be a ConstraintLayout; another type makes this cast throw
            // ClassCastException.
            return new SettingsMenuItemBinding((ConstraintLayout) rootView, settingsMenuItemDescription,
                    settingsMenuItemIcon, settingsMenuItemMark, settingsMenuItemTitle);
        }
        // Example: if the mark image is absent, description and icon resolve, id is
        // R.id.settings_menu_item_mark, and title is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
