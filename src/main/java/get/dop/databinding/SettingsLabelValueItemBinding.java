/*
 * Gives typed access to the settings_label_value_item layout, a ConstraintLayout root with a text
 * view for the label and an EditText for the value. inflate builds the layout and passes its root
 * to bind; bind finds the label view, then the EditText, and constructs the object only when both
 * are present, else it throws a NullPointerException naming the missing ID.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class SettingsLabelValueItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView settingsLabelValueLabelTextView;

    @NonNull
    public final EditText settingsLabelValueValueEditView;

    private SettingsLabelValueItemBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull TextView settingsLabelValueLabelTextView,
                                          @NonNull EditText settingsLabelValueValueEditView) {
        this.rootView = rootView;
        this.settingsLabelValueLabelTextView = settingsLabelValueLabelTextView;
        this.settingsLabelValueValueEditView = settingsLabelValueValueEditView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsLabelValueItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsLabelValueItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is the item's own top view; attaching, when
        // requested, is done by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_label_value_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsLabelValueItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Breaking out of this block is the only route to the error path below, and id at that
        // moment is the one whose lookup returned null.
        missingId: {
            id = R.id.settings_label_value_label_text_view;
            TextView settingsLabelValueLabelTextView = ViewBindings.findChildViewById(rootView, id);
            if (settingsLabelValueLabelTextView == null) {
                break missingId;
            }

            id = R.id.settings_label_value_value_edit_view;
            EditText settingsLabelValueValueEditView = ViewBindings.findChildViewById(rootView, id);
            if (settingsLabelValueValueEditView == null) {
                break missingId;
            }

            // The cast requires the bound root to be a ConstraintLayout; any other view type
            // throws ClassCastException.
            return new SettingsLabelValueItemBinding((ConstraintLayout) rootView, settingsLabelValueLabelTextView,
                    settingsLabelValueValueEditView);
        }
        // Example: if the EditText is missing, the label lookup succeeds first, so id is
        // R.id.settings_label_value_value_edit_view when the message is built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
