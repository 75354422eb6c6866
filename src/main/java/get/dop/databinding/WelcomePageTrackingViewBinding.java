/*
 * Binds the views of the welcome page tracking layout to typed fields, so callers reach them
 * without repeated lookups. Either inflate overload inflates the layout and passes its root to
 * bind. bind looks up the four child views by ID, stops at the first one that is absent, and
 * otherwise builds the one immutable instance. getRoot hands back the outer FrameLayout.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class WelcomePageTrackingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView parallaxPageBackground;

  @NonNull
  public final ConstraintLayout parallaxPageContent;

  @NonNull
  public final TextView welcomePageDescription;

  @NonNull
  public final ImageView welcomePageEarthIcon;

  private WelcomePageTrackingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView parallaxPageBackground, @NonNull ConstraintLayout parallaxPageContent,
      @NonNull TextView welcomePageDescription, @NonNull ImageView welcomePageEarthIcon) {
    this.rootView = rootView;
    this.parallaxPageBackground = parallaxPageBackground;
    this.parallaxPageContent = parallaxPageContent;
    this.welcomePageDescription = welcomePageDescription;
    this.welcomePageEarthIcon = welcomePageEarthIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomePageTrackingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomePageTrackingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so parent only supplies layout
    // params. Attaching is done by hand below so that the inflated root, not the parent, is what
    // gets bound.
    View root = inflater.inflate(R.layout.welcome_page_tracking_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomePageTrackingViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one shared error path. id always holds the
    // ID of the lookup tried last, so the message names the first missing view; for example, if
    // the content layout is absent, id is R.id.parallax_page_content when the break runs.
    missingId: {
      id = R.id.parallax_page_background;
      ImageView parallaxPageBackground = ViewBindings.findChildViewById(rootView, id);
      if (parallaxPageBackground == null) {
        break missingId;
      }

      id = R.id.parallax_page_content;
      ConstraintLayout parallaxPageContent = ViewBindings.findChildViewById(rootView, id);
      if (parallaxPageContent == null) {
        break missingId;
      }

      id = R.id.welcome_page_description;
      TextView welcomePageDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageDescription == null) {
        break missingId;
      }

      id = R.id.welcome_page_earth_icon;
      ImageView welcomePageEarthIcon = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageEarthIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a FrameLayout.
      return new WelcomePageTrackingViewBinding((FrameLayout) rootView, parallaxPageBackground,
          parallaxPageContent, welcomePageDescription, welcomePageEarthIcon);
    }
    // Reached only through a break; getResourceName turns the numeric ID into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
