/*
 * Binds four Guideline views from a layout that is inflated straight into a given parent, so the
 * binding has no root view of its own. inflate requires a non-null parent, inflates into it with
 * attaching, then binds that parent. bind searches the root's children for each guideline by ID
 * and fails on the first one missing; otherwise it returns an immutable holder of the four.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class WelcomeShareConstraintsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline welcomeButtonBottomGuideline;

  @NonNull
  public final Guideline welcomeButtonTopGuideline;

  @NonNull
  public final Guideline welcomeDescriptionGuideline;

  @NonNull
  public final Guideline welcomeIndicatorGuideline;

  private WelcomeShareConstraintsBinding(@NonNull View rootView,
      @NonNull Guideline welcomeButtonBottomGuideline,
      @NonNull Guideline welcomeButtonTopGuideline,
      @NonNull Guideline welcomeDescriptionGuideline,
      @NonNull Guideline welcomeIndicatorGuideline) {
    this.rootView = rootView;
    this.welcomeButtonBottomGuideline = welcomeButtonBottomGuideline;
    this.welcomeButtonTopGuideline = welcomeButtonTopGuideline;
    this.welcomeDescriptionGuideline = welcomeDescriptionGuideline;
    this.welcomeIndicatorGuideline = welcomeIndicatorGuideline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeShareConstraintsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at runtime, so the check throws early with the
    // parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the content to parent, so the guidelines become children
    // of parent; that is why parent, not the returned view, is passed to bind.
    inflater.inflate(R.layout.welcome_share_constraints, parent);
    return bind(parent);
  }

  @NonNull
  public static WelcomeShareConstraintsBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress, so a break leaves the missing guideline's ID for the
    // error message.
    missingId: {
      id = R.id.welcome_button_bottom_guideline;
      Guideline welcomeButtonBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (welcomeButtonBottomGuideline == null) {
        break missingId;
      }

      id = R.id.welcome_button_top_guideline;
      Guideline welcomeButtonTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (welcomeButtonTopGuideline == null) {
        break missingId;
      }

      id = R.id.welcome_description_guideline;
      Guideline welcomeDescriptionGuideline = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDescriptionGuideline == null) {
        break missingId;
      }

      id = R.id.welcome_indicator_guideline;
      Guideline welcomeIndicatorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (welcomeIndicatorGuideline == null) {
        break missingId;
      }

      // rootView stays a plain View, so any view type can be bound here without a cast.
      return new WelcomeShareConstraintsBinding(rootView, welcomeButtonBottomGuideline,
          welcomeButtonTopGuideline, welcomeDescriptionGuideline, welcomeIndicatorGuideline);
    }
    // Reached only by a break; the resource name of id identifies the missing guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
