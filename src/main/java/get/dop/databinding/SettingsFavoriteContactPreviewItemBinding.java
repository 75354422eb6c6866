/*
 * Binds the settings_favorite_contact_preview_item layout, a ConstraintLayout root with two text
 * views, into one object with typed fields. inflate creates the layout detached or attached and
 * passes its root to bind; bind looks up the name view first, then the phone number view, and
 * constructs the object only when both exist. Otherwise it throws a NullPointerException that
 * names the first missing ID.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class SettingsFavoriteContactPreviewItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView settingsFavoriteContactItemName;

    @NonNull
    public final TextView settingsFavoriteContactItemPhoneNumber;

    private SettingsFavoriteContactPreviewItemBinding(@NonNull ConstraintLayout rootView,
                                                      @NonNull TextView settingsFavoriteContactItemName,
                                                      @NonNull TextView settingsFavoriteContactItemPhoneNumber) {
        this.rootView = rootView;
        this.settingsFavoriteContactItemName = settingsFavoriteContactItemName;
        this.settingsFavoriteContactItemPhoneNumber = settingsFavoriteContactItemPhoneNumber;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsFavoriteContactPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsFavoriteContactPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so it returns the item's own root; when attachToParent
        // is true, parent must be non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.settings_favorite_contact_preview_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFavoriteContactPreviewItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // A break out of this block skips construction and falls through to the error path, with
        // id still set to the lookup that failed.
        missingId: {
            id = R.id.settings_favorite_contact_item_name;
            TextView settingsFavoriteContactItemName = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactItemName == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contact_item_phone_number;
            TextView settingsFavoriteContactItemPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactItemPhoneNumber == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a view of another type passed to bind throws
            // ClassCastException here.
            return new SettingsFavoriteContactPreviewItemBinding((ConstraintLayout) rootView,
                    settingsFavoriteContactItemName, settingsFavoriteContactItemPhoneNumber);
        }
        // Example: if only the phone number view is missing, the name lookup succeeds, id ends as
        // R.id.settings_favorite_contact_item_phone_number, and that resource name is appended to
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
