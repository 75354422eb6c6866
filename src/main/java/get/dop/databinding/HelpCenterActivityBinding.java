/*
 * Binds the help_center_activity screen: a description TextView, call and mail Buttons and the
 * app's Toolbar, under a ConstraintLayout root. Both inflate overloads end in bind, which resolves
 * the four children in the order call button, description, mail button, toolbar. It returns a
 * binding only when each is present, and otherwise names the first absent one in a
 * NullPointerException.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class HelpCenterActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button helpCenterCallButton;

  @NonNull
  public final TextView helpCenterDescription;

  @NonNull
  public final Button helpCenterMailButton;

  /**
   * This is get.dop.features.commons.views.Toolbar from the app's shared views package, not a
   * framework toolbar class.
   */
  @NonNull
  public final Toolbar toolbar;

  private HelpCenterActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button helpCenterCallButton, @NonNull TextView helpCenterDescription,
      @NonNull Button helpCenterMailButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.helpCenterCallButton = helpCenterCallButton;
    this.helpCenterDescription = helpCenterDescription;
    this.helpCenterMailButton = helpCenterMailButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the screen is built detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the ConstraintLayout. attachToParent true then adds it to
    // parent, which must be non-null.
    View root = inflater.inflate(R.layout.help_center_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpCenterActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // If only the mail button is absent, the call button and description are found first, id
    // becomes R.id.help_center_mail_button, and the toolbar is never looked up.
    missingId: {
      id = R.id.help_center_call_button;
      Button helpCenterCallButton = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterCallButton == null) {
        break missingId;
      }

      id = R.id.help_center_description;
      TextView helpCenterDescription = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterDescription == null) {
        break missingId;
      }

      id = R.id.help_center_mail_button;
      Button helpCenterMailButton = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterMailButton == null) {
        break missingId;
      }

      // The same toolbar ID is used in the other activity layouts. The search stays within
      // rootView, so this layout's instance is found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new HelpCenterActivityBinding((ConstraintLayout) rootView, helpCenterCallButton,
          helpCenterDescription, helpCenterMailButton, toolbar);
    }
    // The name lookup happens only on the failure path, after the break has fixed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
