/*
 * Holds typed references to the views of the settings_favorite_contact_edit_fragment layout: a
 * ScrollView root containing an ImageView, three Buttons and two LabeledInput fields. Callers get
 * an instance from inflate, which inflates the layout and hands the new root to bind, or from bind
 * directly on a view that already holds this layout. bind resolves each required child by resource
 * ID in a fixed order and builds the object through the private constructor, so every public field
 * is set once and is non-null. A missing child stops binding with a NullPointerException naming
 * the absent ID.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.LabeledInput;

public final class SettingsFavoriteContactEditFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed through getRoot as a ScrollView, the
     * type bind casts it to.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView settingsFavoriteContactsContactsButton;

    @NonNull
    public final Button settingsFavoriteContactsEditCancelButton;

    @NonNull
    public final Button settingsFavoriteContactsEditDeleteButton;

    @NonNull
    public final LabeledInput settingsFavoriteContactsEditPhoneInput;

    @NonNull
    public final LabeledInput settingsFavoriteContactsEditRingtoneInput;

    @NonNull
    public final Button settingsFavoriteContactsEditSubmitButton;

    /**
     * Private so that bind is the only path to an instance; it just stores views that bind has
     * already checked for null.
     */
    private SettingsFavoriteContactEditFragmentBinding(@NonNull ScrollView rootView,
                                                       @NonNull ImageView settingsFavoriteContactsContactsButton,
                                                       @NonNull Button settingsFavoriteContactsEditCancelButton,
                                                       @NonNull Button settingsFavoriteContactsEditDeleteButton,
                                                       @NonNull LabeledInput settingsFavoriteContactsEditPhoneInput,
                                                       @NonNull LabeledInput settingsFavoriteContactsEditRingtoneInput,
                                                       @NonNull Button settingsFavoriteContactsEditSubmitButton) {
        this.rootView = rootView;
        this.settingsFavoriteContactsContactsButton = settingsFavoriteContactsContactsButton;
        this.settingsFavoriteContactsEditCancelButton = settingsFavoriteContactsEditCancelButton;
        this.settingsFavoriteContactsEditDeleteButton = settingsFavoriteContactsEditDeleteButton;
        this.settingsFavoriteContactsEditPhoneInput = settingsFavoriteContactsEditPhoneInput;
        this.settingsFavoriteContactsEditRingtoneInput = settingsFavoriteContactsEditRingtoneInput;
        this.settingsFavoriteContactsEditSubmitButton = settingsFavoriteContactsEditSubmitButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsFavoriteContactEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsFavoriteContactEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to the inflater even when attaching, so the inflater returns the layout's
        // own root rather than the parent; a non-null parent is still used to build layout
        // parameters, and attaching happens in the next step.
        View root = inflater.inflate(R.layout.settings_favorite_contact_edit_fragment, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly
        // and a null parent would throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsFavoriteContactEditFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is declared outside the labeled block so that, after a break, it still holds the ID
        // of the lookup that came back null, which the error message then names.
        missingId: {
            id = R.id.settings_favorite_contacts_contacts_button;
            ImageView settingsFavoriteContactsContactsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsContactsButton == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contacts_edit_cancel_button;
            Button settingsFavoriteContactsEditCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsEditCancelButton == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contacts_edit_delete_button;
            Button settingsFavoriteContactsEditDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsEditDeleteButton == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contacts_edit_phone_input;
            LabeledInput settingsFavoriteContactsEditPhoneInput = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsEditPhoneInput == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contacts_edit_ringtone_input;
            LabeledInput settingsFavoriteContactsEditRingtoneInput = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsEditRingtoneInput == null) {
                break missingId;
            }

            id = R.id.settings_favorite_contacts_edit_submit_button;
            Button settingsFavoriteContactsEditSubmitButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsFavoriteContactsEditSubmitButton == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view; the cast throws ClassCastException
            // if rootView is not a ScrollView, so bind must be given the root of this layout.
            return new SettingsFavoriteContactEditFragmentBinding((ScrollView) rootView,
                    settingsFavoriteContactsContactsButton, settingsFavoriteContactsEditCancelButton,
                    settingsFavoriteContactsEditDeleteButton, settingsFavoriteContactsEditPhoneInput,
                    settingsFavoriteContactsEditRingtoneInput, settingsFavoriteContactsEditSubmitButton);
        }
        // Example: if the phone input is absent, the contacts, cancel and delete lookups succeed,
        // the fourth returns null, id holds R.id.settings_favorite_contacts_edit_phone_input, and
        // the message ends with that ID's full resource name; the ringtone and submit lookups
        // never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
