/*
 * Holds the views of the settings_switch_item layout: a SwitchCompat toggle, a description text
 * view and an icon image. The constructor is private, so the static factories are the only way to
 * build a holder. inflate creates the row from its layout and passes the root to bind. bind finds
 * the three children and throws if any one is absent.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class SettingsSwitchItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as the AppCompat SwitchCompat, so the layout must use that class, or a subclass of
   * it, for this id.
   */
  @NonNull
  public final SwitchCompat settingsSwitchItemButton;

  @NonNull
  public final TextView settingsSwitchItemDescription;

  @NonNull
  public final ImageView settingsSwitchItemIcon;

  private SettingsSwitchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat settingsSwitchItemButton,
      @NonNull TextView settingsSwitchItemDescription, @NonNull ImageView settingsSwitchItemIcon) {
    this.rootView = rootView;
    this.settingsSwitchItemButton = settingsSwitchItemButton;
    this.settingsSwitchItemDescription = settingsSwitchItemDescription;
    this.settingsSwitchItemIcon = settingsSwitchItemIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, for callers that add the row themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSwitchItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.settings_switch_item_button;
      SwitchCompat settingsSwitchItemButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchItemButton == null) {
        break missingId;
      }

      id = R.id.settings_switch_item_description;
      TextView settingsSwitchItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchItemDescription == null) {
        break missingId;
      }

      id = R.id.settings_switch_item_icon;
      ImageView settingsSwitchItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchItemIcon == null) {
        break missingId;
      }

      // Reaching this return means all three lookups succeeded, so every public field of the new
      // holder is non-null, as the annotations promise.
      return new SettingsSwitchItemBinding((ConstraintLayout) rootView, settingsSwitchItemButton,
          settingsSwitchItemDescription, settingsSwitchItemIcon);
    }
    // Example: a row whose icon is missing but whose button and description exist reaches here
    // with id set to settings_switch_item_icon, and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
