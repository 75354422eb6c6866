/*
 * Binds the welcome screen: a ViewPager, a page indicator, a sign-in button and a small logo under
 * a ConstraintLayout root. Inflate builds the tree from the resource, optionally attaches it to a
 * parent, and passes the root to bind. Bind looks up the four children in order and throws a
 * NullPointerException naming the first one missing. The binding only holds references; no wiring
 * between the pager and the indicator happens here.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import get.dop.R;

public final class WelcomeActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * PageIndicatorView comes from an external library, so the layout must use that class at this id
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PageIndicatorView welcomePageIndicatorView;

  @NonNull
  public final Button welcomeSignInButton;

  @NonNull
  public final ImageView welcomeSmallLogoView;

  @NonNull
  public final ViewPager welcomeViewPager;

  /**
   * Private, so instances come only from bind, after all four children were found.
   */
  private WelcomeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageIndicatorView welcomePageIndicatorView, @NonNull Button welcomeSignInButton,
      @NonNull ImageView welcomeSmallLogoView, @NonNull ViewPager welcomeViewPager) {
    this.rootView = rootView;
    this.welcomePageIndicatorView = welcomePageIndicatorView;
    this.welcomeSignInButton = welcomeSignInButton;
    this.welcomeSmallLogoView = welcomeSmallLogoView;
    this.welcomeViewPager = welcomeViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; a true flag with a null parent throws on addView
    // below.
    View root = inflater.inflate(R.layout.welcome_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides the error: with both the button and the pager missing, the button's
      // id is reported, since its lookup runs first.
      id = R.id.welcome_page_indicator_view;
      PageIndicatorView welcomePageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageIndicatorView == null) {
        break missingId;
      }

      id = R.id.welcome_sign_in_button;
      Button welcomeSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignInButton == null) {
        break missingId;
      }

      id = R.id.welcome_small_logo_view;
      ImageView welcomeSmallLogoView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSmallLogoView == null) {
        break missingId;
      }

      id = R.id.welcome_view_pager;
      ViewPager welcomeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (welcomeViewPager == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs last, after every child was found, and throws
      // ClassCastException for any other root type.
      return new WelcomeActivityBinding((ConstraintLayout) rootView, welcomePageIndicatorView,
          welcomeSignInButton, welcomeSmallLogoView, welcomeViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
