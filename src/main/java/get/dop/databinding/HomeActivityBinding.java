/*
 * Gives typed references to the views of the home_activity layout, so callers skip repeated id
 * lookups. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * each required child by id and throws as soon as one is absent. The constructor is private and
 * reached only from bind, so a returned binding has every field set. The root must be a
 * ConstraintLayout, because bind casts it.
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

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class HomeActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AHBottomNavigation homeBottomNavigationView;

  /**
   * This is the same object as rootView: bind takes it from the cast root and does not look it up.
   */
  @NonNull
  public final ConstraintLayout homeConstraintLayout;

  @NonNull
  public final FrameLayout homeMainContainer;

  @NonNull
  public final FrameLayout homeStateContainer;

  @NonNull
  public final Toolbar toolbar;

  private HomeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AHBottomNavigation homeBottomNavigationView,
      @NonNull ConstraintLayout homeConstraintLayout, @NonNull FrameLayout homeMainContainer,
      @NonNull FrameLayout homeStateContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.homeBottomNavigationView = homeBottomNavigationView;
    this.homeConstraintLayout = homeConstraintLayout;
    this.homeMainContainer = homeMainContainer;
    this.homeStateContainer = homeStateContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root has nothing to resolve its layout parameters against and stays
   * detached.
   */
  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind works on the layout's own root; attaching happens
    // afterwards through addView. If attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.home_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores its id in id before the lookup, so a break reports that exact view. If
      // several views are missing, the order of these checks decides which one is named.
      id = R.id.home_bottom_navigation_view;
      AHBottomNavigation homeBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomNavigationView == null) {
        break missingId;
      }

      // This cast runs after the first lookup. A root of another class therefore still reports a
      // missing home_bottom_navigation_view first, and otherwise throws ClassCastException here.
      ConstraintLayout homeConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.home_main_container;
      FrameLayout homeMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeMainContainer == null) {
        break missingId;
      }

      id = R.id.home_state_container;
      FrameLayout homeStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeStateContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new HomeActivityBinding((ConstraintLayout) rootView, homeBottomNavigationView,
          homeConstraintLayout, homeMainContainer, homeStateContainer, toolbar);
    }
    // getResourceName returns the package:type/entry form, so a missing toolbar gives a message
    // ending in ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
