/*
 * Binds the app_reliability_activity layout, whose ConstraintLayout root must contain a
 * FrameLayout and a Toolbar. inflate builds the view tree and defers to bind. bind resolves each
 * child by id and constructs the binding only when all are found; otherwise it throws
 * NullPointerException naming the missing id.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class AppReliabilityActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout appReliabilityLayout;

  @NonNull
  public final Toolbar toolbar;

  private AppReliabilityActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout appReliabilityLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appReliabilityLayout = appReliabilityLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppReliabilityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppReliabilityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. The inflater receives false, so the view is added by the
    // explicit addView call instead, and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.app_reliability_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppReliabilityActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.app_reliability_layout;
      FrameLayout appReliabilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. The root cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new AppReliabilityActivityBinding((ConstraintLayout) rootView, appReliabilityLayout,
          toolbar);
    }
    // getResourceName turns the numeric id into its readable package:id/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
