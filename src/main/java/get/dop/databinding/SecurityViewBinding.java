/*
 * Binds the main security screen layout, whose ConstraintLayout root holds nine required children:
 * four image buttons, a logo, a date text, a smart unlock description, and two RecyclerViews for
 * extra information and notifications. Either inflate overload inflates the layout detached, adds
 * it to the parent on request and passes the root to bind. bind looks the children up one at a
 * time in the order of its fields, stopping at the first one missing, and builds the binding only
 * after all nine are found.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SecurityViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView securityAppsButton;

  @NonNull
  public final TextView securityDateTextView;

  @NonNull
  public final ImageView securityEmergencyButton;

  /**
   * bind only finds this list; nothing here sets its adapter or layout manager, and the same holds
   * for the notifications list.
   */
  @NonNull
  public final RecyclerView securityExtraInformationRecyclerView;

  @NonNull
  public final ImageView securityLogo;

  @NonNull
  public final RecyclerView securityNotificationsRecyclerView;

  @NonNull
  public final ImageView securityPassengerButton;

  @NonNull
  public final ImageView securityPhoneCallButton;

  @NonNull
  public final TextView securitySmartUnlockDescription;

  private SecurityViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView securityAppsButton, @NonNull TextView securityDateTextView,
      @NonNull ImageView securityEmergencyButton,
      @NonNull RecyclerView securityExtraInformationRecyclerView, @NonNull ImageView securityLogo,
      @NonNull RecyclerView securityNotificationsRecyclerView,
      @NonNull ImageView securityPassengerButton, @NonNull ImageView securityPhoneCallButton,
      @NonNull TextView securitySmartUnlockDescription) {
    this.rootView = rootView;
    this.securityAppsButton = securityAppsButton;
    this.securityDateTextView = securityDateTextView;
    this.securityEmergencyButton = securityEmergencyButton;
    this.securityExtraInformationRecyclerView = securityExtraInformationRecyclerView;
    this.securityLogo = securityLogo;
    this.securityNotificationsRecyclerView = securityNotificationsRecyclerView;
    this.securityPassengerButton = securityPassengerButton;
    this.securityPhoneCallButton = securityPhoneCallButton;
    this.securitySmartUnlockDescription = securitySmartUnlockDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the inflated ConstraintLayout itself, which is the view a caller attaches or sets as
    // content.
    return rootView;
  }

  @NonNull
  public static SecurityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate: parent, if given, only supplies layout params, and it must be non-null
    // when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.security_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The nine lookups run in the order below. For example, if both the logo and the passenger
    // button are missing, the logo is checked first, so only its id appears in the error.
    missingId: {
      id = R.id.security_apps_button;
      ImageView securityAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (securityAppsButton == null) {
        break missingId;
      }

      id = R.id.security_date_text_view;
      TextView securityDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (securityDateTextView == null) {
        break missingId;
      }

      id = R.id.security_emergency_button;
      ImageView securityEmergencyButton = ViewBindings.findChildViewById(rootView, id);
      if (securityEmergencyButton == null) {
        break missingId;
      }

      id = R.id.security_extra_information_recycler_view;
      // Typed as RecyclerView; a view of another class under this id throws ClassCastException on
      // assignment instead of reaching the missing-view error.
      RecyclerView securityExtraInformationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (securityExtraInformationRecyclerView == null) {
        break missingId;
      }

      id = R.id.security_logo;
      ImageView securityLogo = ViewBindings.findChildViewById(rootView, id);
      if (securityLogo == null) {
        break missingId;
      }

      id = R.id.security_notifications_recycler_view;
      RecyclerView securityNotificationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (securityNotificationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.security_passenger_button;
      ImageView securityPassengerButton = ViewBindings.findChildViewById(rootView, id);
      if (securityPassengerButton == null) {
        break missingId;
      }

      id = R.id.security_phone_call_button;
      ImageView securityPhoneCallButton = ViewBindings.findChildViewById(rootView, id);
      if (securityPhoneCallButton == null) {
        break missingId;
      }

      id = R.id.security_smart_unlock_description;
      TextView securitySmartUnlockDescription = ViewBindings.findChildViewById(rootView, id);
      if (securitySmartUnlockDescription == null) {
        break missingId;
      }

      // All nine fields are non-null here. The root cast comes last, so a wrong root type shows up
      // only after every child was found.
      return new SecurityViewBinding((ConstraintLayout) rootView, securityAppsButton,
          securityDateTextView, securityEmergencyButton, securityExtraInformationRecyclerView,
          securityLogo, securityNotificationsRecyclerView, securityPassengerButton,
          securityPhoneCallButton, securitySmartUnlockDescription);
    }
    // Only the first missing id is reported; once that view is added, the next missing view, if
    // any, is reported on the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
