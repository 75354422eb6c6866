/*
 * Gives typed access to the settings_space_item layout: a label TextView, a bottom Space and a
 * plain View at the top. bind resolves them in that order from a root that must be a
 * ConstraintLayout. The inflate overloads only create that root before delegating to bind.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class SettingsSpaceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView settingsLabelValueLabelTextView;

  @NonNull
  public final Space spacerBottomSpace;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View viewTopSpace;

  private SettingsSpaceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView settingsLabelValueLabelTextView, @NonNull Space spacerBottomSpace,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.settingsLabelValueLabelTextView = settingsLabelValueLabelTextView;
    this.spacerBottomSpace = spacerBottomSpace;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSpaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container. The caller must
    // attach it, or set params, before use.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSpaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_space_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSpaceItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.settings_label_value_label_text_view;
      TextView settingsLabelValueLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelValueLabelTextView == null) {
        break missingId;
      }

      id = R.id.spacer_bottom_space;
      Space spacerBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottomSpace == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      return new SettingsSpaceItemBinding((ConstraintLayout) rootView,
          settingsLabelValueLabelTextView, spacerBottomSpace, viewTopSpace);
    }
    // This line is reached only through a break, so id holds the first of the three ids whose
    // lookup returned null. For example, if the label is present but the bottom space is not, the
    // message names spacer_bottom_space.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
