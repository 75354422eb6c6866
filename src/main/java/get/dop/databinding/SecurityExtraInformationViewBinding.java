/*
 * Binds the extra information layout, a LinearLayout root with a bar view and two text views for a
 * label and a value. Both inflate overloads inflate the layout detached and hand its root to bind.
 * bind first casts the root, then finds the three children by id in order, throwing with the first
 * id that is missing.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SecurityExtraInformationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a child: bind sets this to the root itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout phoneReceived;

  /**
   * Typed as plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View securityExtraInformationBarView;

  @NonNull
  public final TextView securityExtraInformationLabelTextView;

  @NonNull
  public final TextView securityExtraInformationValueTextView;

  private SecurityExtraInformationViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout phoneReceived, @NonNull View securityExtraInformationBarView,
      @NonNull TextView securityExtraInformationLabelTextView,
      @NonNull TextView securityExtraInformationValueTextView) {
    this.rootView = rootView;
    this.phoneReceived = phoneReceived;
    this.securityExtraInformationBarView = securityExtraInformationBarView;
    this.securityExtraInformationLabelTextView = securityExtraInformationLabelTextView;
    this.securityExtraInformationValueTextView = securityExtraInformationValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityExtraInformationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityExtraInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, when requested, is done by addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.security_extra_information_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityExtraInformationViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-child check runs.
      LinearLayout phoneReceived = (LinearLayout) rootView;

      // The bar is checked first, then the label, then the value. If the label and value are both
      // missing, the error names only the label's id.
      id = R.id.security_extra_information_bar_view;
      View securityExtraInformationBarView = ViewBindings.findChildViewById(rootView, id);
      if (securityExtraInformationBarView == null) {
        break missingId;
      }

      id = R.id.security_extra_information_label_text_view;
      TextView securityExtraInformationLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (securityExtraInformationLabelTextView == null) {
        break missingId;
      }

      id = R.id.security_extra_information_value_text_view;
      TextView securityExtraInformationValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (securityExtraInformationValueTextView == null) {
        break missingId;
      }

      return new SecurityExtraInformationViewBinding((LinearLayout) rootView, phoneReceived,
          securityExtraInformationBarView, securityExtraInformationLabelTextView,
          securityExtraInformationValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
