/*
 * Binds the security notification layout: a ConstraintLayout root with a close image, a phone
 * image, a body text and a title text. Both inflate overloads inflate the layout without attaching
 * it, add it to the parent only when asked, and then call bind. bind looks up the four children in
 * a fixed order and builds the binding only if all are found. The root is cast to ConstraintLayout
 * only at the end, after every lookup has succeeded.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SecurityNotificationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatImageView, so a view of another class under this id makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView securityNotificationCloseView;

  @NonNull
  public final AppCompatImageView securityNotificationPhoneImageView;

  @NonNull
  public final TextView securityNotificationTextView;

  @NonNull
  public final TextView securityNotificationTitleTextView;

  private SecurityNotificationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView securityNotificationCloseView,
      @NonNull AppCompatImageView securityNotificationPhoneImageView,
      @NonNull TextView securityNotificationTextView,
      @NonNull TextView securityNotificationTitleTextView) {
    this.rootView = rootView;
    this.securityNotificationCloseView = securityNotificationCloseView;
    this.securityNotificationPhoneImageView = securityNotificationPhoneImageView;
    this.securityNotificationTextView = securityNotificationTextView;
    this.securityNotificationTitleTextView = securityNotificationTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityNotificationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityNotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only provides layout params; when attachToParent is
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.security_notification_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityNotificationViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Lookups go close image, phone image, body text, title. For example, with only the title
    // missing, the first three succeed and the message names the title's id.
    missingId: {
      id = R.id.security_notification_close_view;
      AppCompatImageView securityNotificationCloseView = ViewBindings.findChildViewById(rootView, id);
      if (securityNotificationCloseView == null) {
        break missingId;
      }

      id = R.id.security_notification_phone_image_view;
      AppCompatImageView securityNotificationPhoneImageView = ViewBindings.findChildViewById(rootView, id);
      if (securityNotificationPhoneImageView == null) {
        break missingId;
      }

      id = R.id.security_notification_text_view;
      TextView securityNotificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (securityNotificationTextView == null) {
        break missingId;
      }

      id = R.id.security_notification_title_text_view;
      TextView securityNotificationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (securityNotificationTitleTextView == null) {
        break missingId;
      }

      return new SecurityNotificationViewBinding((ConstraintLayout) rootView,
          securityNotificationCloseView, securityNotificationPhoneImageView,
          securityNotificationTextView, securityNotificationTitleTextView);
    }
    // id still holds the value from the last lookup attempted, which is the one that failed; its
    // full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
