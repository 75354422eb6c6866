/*
 * Binds a welcome page with a FrameLayout root and four required children: a background image, a
 * content ConstraintLayout, a LinearLayout logo group and a description TextView. Inflate builds
 * the page from the resource, attaches it only on request, and passes it to bind. Bind looks up
 * the four ids in order and stops with a NullPointerException at the first one missing. The
 * background, content and description ids also appear in the smartphone page binding, so both page
 * layouts expose these views under the same field names.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class WelcomePageLogoViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView parallaxPageBackground;

  /**
   * Typed as ConstraintLayout, so the layout must use that class at this id or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout parallaxPageContent;

  @NonNull
  public final LinearLayout welcomeHomeLogo;

  @NonNull
  public final TextView welcomePageDescription;

  private WelcomePageLogoViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView parallaxPageBackground, @NonNull ConstraintLayout parallaxPageContent,
      @NonNull LinearLayout welcomeHomeLogo, @NonNull TextView welcomePageDescription) {
    this.rootView = rootView;
    this.parallaxPageBackground = parallaxPageBackground;
    this.parallaxPageContent = parallaxPageContent;
    this.welcomeHomeLogo = welcomeHomeLogo;
    this.welcomePageDescription = welcomePageDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomePageLogoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomePageLogoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.welcome_page_logo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomePageLogoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first absent id: with the logo group and the description both missing,
      // only the logo group's name appears in the message.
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

      id = R.id.welcome_home_logo;
      LinearLayout welcomeHomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (welcomeHomeLogo == null) {
        break missingId;
      }

      id = R.id.welcome_page_description;
      TextView welcomePageDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageDescription == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all four children
      // were found.
      return new WelcomePageLogoViewBinding((FrameLayout) rootView, parallaxPageBackground,
          parallaxPageContent, welcomeHomeLogo, welcomePageDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
