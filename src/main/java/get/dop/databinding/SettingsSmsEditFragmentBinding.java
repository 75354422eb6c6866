/*
 * Gives typed access to the settings_sms_edit_fragment layout: a ConstraintLayout root with cancel
 * and submit Buttons and an EditText. inflate produces the layout and routes the root through
 * bind, which looks up the cancel button, submit button and text field in that order. The object
 * is built only when all three resolve; otherwise a NullPointerException reports the first ID that
 * was not found.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SettingsSmsEditFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button settingsSmsEditCancelButton;

    @NonNull
    public final Button settingsSmsEditSubmitButton;

    @NonNull
    public final EditText settingsSmsEditText;

    /**
     * Private so that instances come only from bind, which has already null-checked every view.
     */
    private SettingsSmsEditFragmentBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull Button settingsSmsEditCancelButton,
                                           @NonNull Button settingsSmsEditSubmitButton,
                                           @NonNull EditText settingsSmsEditText) {
        this.rootView = rootView;
        this.settingsSmsEditCancelButton = settingsSmsEditCancelButton;
        this.settingsSmsEditSubmitButton = settingsSmsEditSubmitButton;
        this.settingsSmsEditText = settingsSmsEditText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsSmsEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the caller receives a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsSmsEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets attachToRoot false so it returns the fragment's root, the view
        // bind casts; attaching afterwards with addView needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_sms_edit_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsSmsEditFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is assigned before each search and read after a break, which is how the error path
        // knows which view was absent.
        missingId: {
            id = R.id.settings_sms_edit_cancel_button;
            Button settingsSmsEditCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsSmsEditCancelButton == null) {
                break missingId;
            }

            id = R.id.settings_sms_edit_submit_button;
            Button settingsSmsEditSubmitButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsSmsEditSubmitButton == null) {
                break missingId;
            }

            id = R.id.settings_sms_edit_text;
            EditText settingsSmsEditText = ViewBindings.findChildViewById(rootView, id);
            if (settingsSmsEditText == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout for this cast; otherwise ClassCastException is
            // thrown instead of the missing-view error.
            return new SettingsSmsEditFragmentBinding((ConstraintLayout) rootView, settingsSmsEditCancelButton,
                    settingsSmsEditSubmitButton, settingsSmsEditText);
        }
        // Example: if both buttons exist but the EditText does not, id is
        // R.id.settings_sms_edit_text and the exception message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
