/*
 * Holds the views of the app_reliability_error_to_fix_item layout: a ConstraintLayout root with a
 * button, an icon, and title and description texts. The single-argument inflate creates a detached
 * view, and the three-argument form can add it to a parent. Both route through bind, which
 * verifies all four children in a fixed order before building the instance. Callers read the views
 * through the public final fields and the root through getRoot.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class AppReliabilityErrorToFixItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four view fields are assigned once in the private constructor, which only bind calls, so
   * each refers to a child found under rootView.
   */
  @NonNull
  public final Button appReliabilityErrorToFixButton;

  @NonNull
  public final TextView appReliabilityErrorToFixDescription;

  @NonNull
  public final ImageView appReliabilityErrorToFixIcon;

  @NonNull
  public final TextView appReliabilityErrorToFixTitle;

  private AppReliabilityErrorToFixItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button appReliabilityErrorToFixButton,
      @NonNull TextView appReliabilityErrorToFixDescription,
      @NonNull ImageView appReliabilityErrorToFixIcon,
      @NonNull TextView appReliabilityErrorToFixTitle) {
    this.rootView = rootView;
    this.appReliabilityErrorToFixButton = appReliabilityErrorToFixButton;
    this.appReliabilityErrorToFixDescription = appReliabilityErrorToFixDescription;
    this.appReliabilityErrorToFixIcon = appReliabilityErrorToFixIcon;
    this.appReliabilityErrorToFixTitle = appReliabilityErrorToFixTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppReliabilityErrorToFixItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppReliabilityErrorToFixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params suited to
    // that parent. Through attachToParent, the caller decides whether the root is added now.
    View root = inflater.inflate(R.layout.app_reliability_error_to_fix_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppReliabilityErrorToFixItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // Lookups run button, description, icon, title. If description and icon were both missing, the
    // break happens at description and the message names only
    // app_reliability_error_to_fix_description.
    missingId: {
      id = R.id.app_reliability_error_to_fix_button;
      Button appReliabilityErrorToFixButton = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityErrorToFixButton == null) {
        break missingId;
      }

      id = R.id.app_reliability_error_to_fix_description;
      TextView appReliabilityErrorToFixDescription = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityErrorToFixDescription == null) {
        break missingId;
      }

      id = R.id.app_reliability_error_to_fix_icon;
      ImageView appReliabilityErrorToFixIcon = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityErrorToFixIcon == null) {
        break missingId;
      }

      id = R.id.app_reliability_error_to_fix_title;
      TextView appReliabilityErrorToFixTitle = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityErrorToFixTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked only here, after every child has been found.
      return new AppReliabilityErrorToFixItemBinding((ConstraintLayout) rootView,
          appReliabilityErrorToFixButton, appReliabilityErrorToFixDescription,
          appReliabilityErrorToFixIcon, appReliabilityErrorToFixTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
