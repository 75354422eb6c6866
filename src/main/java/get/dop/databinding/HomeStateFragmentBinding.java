/*
 * Gives typed access to the views of the home_state_fragment layout. inflate produces the tree and
 * hands its root to bind. bind looks up nine children in a fixed order and throws on the first one
 * absent, while homeStateConstraintLayout reuses the root itself. Two different TextView classes
 * appear: the pixlui one for the label and value, and the platform one for the passenger-mode
 * button label. The layout must declare classes that match each field.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class HomeStateFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View homeStateBackground;

  @NonNull
  public final ConstraintLayout homeStateConstraintLayout;

  @NonNull
  public final FloatingActionButton homeStateHelpButton;

  /**
   * This TextView is the pixlui component imported above. The platform class below has to be
   * written out in full, because the short name is already taken by this import.
   */
  @NonNull
  public final TextView homeStateLabel;

  @NonNull
  public final ImageView homeStatePassengerModeDisableButton;

  @NonNull
  public final LinearLayout homeStatePassengerModeDisableButtonGroup;

  @NonNull
  public final android.widget.TextView homeStatePassengerModeDisableButtonLabel;

  /**
   * A Guideline needs a matching id in the layout just like the visible views; without it bind
   * fails.
   */
  @NonNull
  public final Guideline homeStateToolbarGuideline;

  @NonNull
  public final Button homeStateUpdateButton;

  @NonNull
  public final TextView homeStateValue;

  private HomeStateFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View homeStateBackground, @NonNull ConstraintLayout homeStateConstraintLayout,
      @NonNull FloatingActionButton homeStateHelpButton, @NonNull TextView homeStateLabel,
      @NonNull ImageView homeStatePassengerModeDisableButton,
      @NonNull LinearLayout homeStatePassengerModeDisableButtonGroup,
      @NonNull android.widget.TextView homeStatePassengerModeDisableButtonLabel,
      @NonNull Guideline homeStateToolbarGuideline, @NonNull Button homeStateUpdateButton,
      @NonNull TextView homeStateValue) {
    this.rootView = rootView;
    this.homeStateBackground = homeStateBackground;
    this.homeStateConstraintLayout = homeStateConstraintLayout;
    this.homeStateHelpButton = homeStateHelpButton;
    this.homeStateLabel = homeStateLabel;
    this.homeStatePassengerModeDisableButton = homeStatePassengerModeDisableButton;
    this.homeStatePassengerModeDisableButtonGroup = homeStatePassengerModeDisableButtonGroup;
    this.homeStatePassengerModeDisableButtonLabel = homeStatePassengerModeDisableButtonLabel;
    this.homeStateToolbarGuideline = homeStateToolbarGuideline;
    this.homeStateUpdateButton = homeStateUpdateButton;
    this.homeStateValue = homeStateValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeStateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeStateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root, which bind needs. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.home_state_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeStateFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.home_state_background;
      // findChildViewById returns a generic type, so a view with this id but an incompatible class
      // throws ClassCastException at this assignment instead of reaching the null check.
      View homeStateBackground = ViewBindings.findChildViewById(rootView, id);
      if (homeStateBackground == null) {
        break missingId;
      }

      // The root itself serves as this field. The cast runs only after home_state_background is
      // found, so a missing background is reported before a root of the wrong class.
      ConstraintLayout homeStateConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.home_state_help_button;
      FloatingActionButton homeStateHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStateHelpButton == null) {
        break missingId;
      }

      id = R.id.home_state_label;
      TextView homeStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (homeStateLabel == null) {
        break missingId;
      }

      id = R.id.home_state_passenger_mode_disable_button;
      ImageView homeStatePassengerModeDisableButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStatePassengerModeDisableButton == null) {
        break missingId;
      }

      id = R.id.home_state_passenger_mode_disable_button_group;
      LinearLayout homeStatePassengerModeDisableButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (homeStatePassengerModeDisableButtonGroup == null) {
        break missingId;
      }

      id = R.id.home_state_passenger_mode_disable_button_label;
      // This is the platform TextView, unlike homeStateLabel and homeStateValue. A pixlui view
      // here passes only if that class extends the platform one.
      android.widget.TextView homeStatePassengerModeDisableButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (homeStatePassengerModeDisableButtonLabel == null) {
        break missingId;
      }

      id = R.id.home_state_toolbar_guideline;
      Guideline homeStateToolbarGuideline = ViewBindings.findChildViewById(rootView, id);
      if (homeStateToolbarGuideline == null) {
        break missingId;
      }

      id = R.id.home_state_update_button;
      Button homeStateUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStateUpdateButton == null) {
        break missingId;
      }

      // This is the last check; reaching the constructor below means all nine lookups returned
      // views.
      id = R.id.home_state_value;
      TextView homeStateValue = ViewBindings.findChildViewById(rootView, id);
      if (homeStateValue == null) {
        break missingId;
      }

      return new HomeStateFragmentBinding((ConstraintLayout) rootView, homeStateBackground,
          homeStateConstraintLayout, homeStateHelpButton, homeStateLabel,
          homeStatePassengerModeDisableButton, homeStatePassengerModeDisableButtonGroup,
          homeStatePassengerModeDisableButtonLabel, homeStateToolbarGuideline,
          homeStateUpdateButton, homeStateValue);
    }
    // For example, if only the update button is missing, id still holds
    // R.id.home_state_update_button here, and the message ends in ":id/home_state_update_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
