/*
 * Inflates or wraps the settings_sms_preview_item layout and holds typed references to its edit
 * button, label and value text views. Both inflate overloads end in bind. bind looks the three
 * children up by id and either builds the holder or throws, naming the first id it could not find.
 * Once built, the holder's fields never change, so callers may keep it for the life of the view.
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

public final class SettingsSmsPreviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView settingsSmsItemEditButton;

  @NonNull
  public final TextView settingsSmsItemLabel;

  @NonNull
  public final TextView settingsSmsItemValue;

  private SettingsSmsPreviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView settingsSmsItemEditButton, @NonNull TextView settingsSmsItemLabel,
      @NonNull TextView settingsSmsItemValue) {
    this.rootView = rootView;
    this.settingsSmsItemEditButton = settingsSmsItemEditButton;
    this.settingsSmsItemLabel = settingsSmsItemLabel;
    this.settingsSmsItemValue = settingsSmsItemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSmsPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSmsPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand lets the parent supply layout params while
    // the caller's flag controls attachment. When attachToParent is true, parent must not be null,
    // or addView throws.
    View root = inflater.inflate(R.layout.settings_sms_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSmsPreviewItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.settings_sms_item_edit_button;
      TextView settingsSmsItemEditButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSmsItemEditButton == null) {
        break missingId;
      }

      id = R.id.settings_sms_item_label;
      TextView settingsSmsItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsSmsItemLabel == null) {
        break missingId;
      }

      id = R.id.settings_sms_item_value;
      TextView settingsSmsItemValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsSmsItemValue == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // ConstraintLayout therefore fails with a ClassCastException rather than the missing-view
      // message.
      return new SettingsSmsPreviewItemBinding((ConstraintLayout) rootView,
          settingsSmsItemEditButton, settingsSmsItemLabel, settingsSmsItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
