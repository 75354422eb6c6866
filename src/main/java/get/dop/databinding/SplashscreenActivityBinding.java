/*
 * Binds the splash layout to typed references. Each inflate overload builds the tree from the
 * layout resource, attaches it to a parent only when asked, and passes the root to bind. Bind
 * finds the logo ImageView and wraps it together with the root. The root must be a
 * ConstraintLayout, or the cast in bind throws ClassCastException.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SplashscreenActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashScreenLogoImageView;

  private SplashscreenActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView splashScreenLogoImageView) {
    this.rootView = rootView;
    this.splashScreenLogoImageView = splashScreenLogoImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashscreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashscreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, a non-null parent only supplies layout params; attaching is done
    // by hand below, so a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.splashscreen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashscreenActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.splash_screen_logo_image_view;
      ImageView splashScreenLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (splashScreenLogoImageView == null) {
        break missingId;
      }

      return new SplashscreenActivityBinding((ConstraintLayout) rootView,
          splashScreenLogoImageView);
    }
    // id still holds the lookup that failed, so the exception names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
