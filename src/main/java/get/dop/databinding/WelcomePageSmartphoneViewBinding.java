/*
 * Binds a welcome page with a FrameLayout root and six required children: a background image, a
 * content ConstraintLayout, three icons and a description TextView. Inflate builds the page from
 * the resource, attaches it to a parent only on request, and passes the root to bind. Bind looks
 * the ids up in order and throws a NullPointerException naming the first missing one. The
 * background, content and description ids match those of the logo page binding, so both page
 * layouts offer those views under the same field names.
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

public final class WelcomePageSmartphoneViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView parallaxPageBackground;

  @NonNull
  public final ConstraintLayout parallaxPageContent;

  @NonNull
  public final ImageView welcomePageBluetoothIcon;

  @NonNull
  public final ImageView welcomePageContactIcon;

  @NonNull
  public final TextView welcomePageDescription;

  @NonNull
  public final ImageView welcomePagePhoneIcon;

  /**
   * Private, so instances come only from bind, which has checked every argument for presence.
   */
  private WelcomePageSmartphoneViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView parallaxPageBackground, @NonNull ConstraintLayout parallaxPageContent,
      @NonNull ImageView welcomePageBluetoothIcon, @NonNull ImageView welcomePageContactIcon,
      @NonNull TextView welcomePageDescription, @NonNull ImageView welcomePagePhoneIcon) {
    this.rootView = rootView;
    this.parallaxPageBackground = parallaxPageBackground;
    this.parallaxPageContent = parallaxPageContent;
    this.welcomePageBluetoothIcon = welcomePageBluetoothIcon;
    this.welcomePageContactIcon = welcomePageContactIcon;
    this.welcomePageDescription = welcomePageDescription;
    this.welcomePagePhoneIcon = welcomePagePhoneIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomePageSmartphoneViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomePageSmartphoneViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent's type build layout params for the
    // root while leaving it detached; a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.welcome_page_smartphone_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomePageSmartphoneViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups sets the reported id: if the contact icon and phone icon were both
      // absent, the contact icon is named because its lookup runs first.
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

      id = R.id.welcome_page_bluetooth_icon;
      ImageView welcomePageBluetoothIcon = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageBluetoothIcon == null) {
        break missingId;
      }

      id = R.id.welcome_page_contact_icon;
      ImageView welcomePageContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageContactIcon == null) {
        break missingId;
      }

      id = R.id.welcome_page_description;
      TextView welcomePageDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomePageDescription == null) {
        break missingId;
      }

      id = R.id.welcome_page_phone_icon;
      ImageView welcomePagePhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (welcomePagePhoneIcon == null) {
        break missingId;
      }

      // Casting last means a root that is not a FrameLayout fails with ClassCastException only
      // after all six children were found.
      return new WelcomePageSmartphoneViewBinding((FrameLayout) rootView, parallaxPageBackground,
          parallaxPageContent, welcomePageBluetoothIcon, welcomePageContactIcon,
          welcomePageDescription, welcomePagePhoneIcon);
    }
    // getResourceName turns the stored numeric id back into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
