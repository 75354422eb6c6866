/*
 * Binds five TextViews: a title label plus label and value pairs for sensor and shake. Inflate
 * requires a parent, inflates the layout into it and binds against that parent, so getRoot returns
 * the caller's own container rather than a new view. Bind can also be used on any view that
 * already contains these five ids, and throws on the first one it cannot find.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class ViewDrivingInformationBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind was given; no cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView drivingInformationSensorLabel;

  @NonNull
  public final TextView drivingInformationSensorValue;

  @NonNull
  public final TextView drivingInformationShakeLabel;

  @NonNull
  public final TextView drivingInformationShakeValue;

  @NonNull
  public final TextView drivingInformationTitleLabel;

  private ViewDrivingInformationBinding(@NonNull View rootView,
      @NonNull TextView drivingInformationSensorLabel,
      @NonNull TextView drivingInformationSensorValue,
      @NonNull TextView drivingInformationShakeLabel,
      @NonNull TextView drivingInformationShakeValue,
      @NonNull TextView drivingInformationTitleLabel) {
    this.rootView = rootView;
    this.drivingInformationSensorLabel = drivingInformationSensorLabel;
    this.drivingInformationSensorValue = drivingInformationSensorValue;
    this.drivingInformationShakeLabel = drivingInformationShakeLabel;
    this.drivingInformationShakeValue = drivingInformationShakeValue;
    this.drivingInformationTitleLabel = drivingInformationTitleLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout is merged into the parent, so the parent itself becomes the root.
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ViewDrivingInformationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation forbids null, but this check still stops callers that ignore it; the
    // suppression above silences the warning about the check looking constant.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate adds the inflated children to parent; there is no overload without
    // a parent because the children need a container to land in.
    inflater.inflate(R.layout.view_driving_information, parent);
    // Bind searches under parent, so all five ids must now be reachable from it.
    return bind(parent);
  }

  @NonNull
  public static ViewDrivingInformationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: with both the shake label and the title missing, the message
      // names the shake label, whose lookup comes first.
      id = R.id.driving_information_sensor_label;
      TextView drivingInformationSensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (drivingInformationSensorLabel == null) {
        break missingId;
      }

      id = R.id.driving_information_sensor_value;
      TextView drivingInformationSensorValue = ViewBindings.findChildViewById(rootView, id);
      if (drivingInformationSensorValue == null) {
        break missingId;
      }

      id = R.id.driving_information_shake_label;
      TextView drivingInformationShakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (drivingInformationShakeLabel == null) {
        break missingId;
      }

      id = R.id.driving_information_shake_value;
      TextView drivingInformationShakeValue = ViewBindings.findChildViewById(rootView, id);
      if (drivingInformationShakeValue == null) {
        break missingId;
      }

      id = R.id.driving_information_title_label;
      TextView drivingInformationTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (drivingInformationTitleLabel == null) {
        break missingId;
      }

      // The root is passed through uncast, so unlike the other bindings any View type is accepted
      // here.
      return new ViewDrivingInformationBinding(rootView, drivingInformationSensorLabel,
          drivingInformationSensorValue, drivingInformationShakeLabel, drivingInformationShakeValue,
          drivingInformationTitleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
