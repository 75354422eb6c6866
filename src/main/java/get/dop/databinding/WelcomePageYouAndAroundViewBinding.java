/*
 * Binds the views of the "you and around" welcome page layout to typed fields for direct access.
 * Both inflate overloads inflate the layout and pass its root to bind. bind finds the background
 * image, content layout, description text and icon by ID, fails on the first one missing, and
 * wraps them in one immutable object. getRoot returns the layout's outer FrameLayout.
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

public final class WelcomePageYouAndAroundViewBinding implements ViewBinding {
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

  private WelcomePageYouAndAroundViewBinding(@NonNull FrameLayout rootView,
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
  public static WelcomePageYouAndAroundViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomePageYouAndAroundViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; any attaching happens in the
    // next step.
    View root = inflater.inflate(R.layout.welcome_page_you_and_around_view, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomePageYouAndAroundViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id at the view that was not found,
    // and later views are never searched.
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

      // rootView must really be a FrameLayout, or this cast throws ClassCastException.
      return new WelcomePageYouAndAroundViewBinding((FrameLayout) rootView, parallaxPageBackground,
          parallaxPageContent, welcomePageDescription, welcomePageEarthIcon);
    }
    // Only a break gets here; the ID is turned into its resource name so the exception says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
