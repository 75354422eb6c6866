/*
 * Binds the sign_in_activation_fragment layout, a ConstraintLayout holding a submit Button and the
 * app's HeaderView. inflate builds the tree from the layout, and bind checks that both children
 * exist before returning the holder. A missing child ends in a NullPointerException naming its id,
 * and nothing is returned.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.HeaderView;

public final class SignInActivationFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button signInActivationSubmitButton;

  @NonNull
  public final HeaderView signInHeader;

  /**
   * Private, so a holder only comes from bind, after its lookups have passed.
   */
  private SignInActivationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button signInActivationSubmitButton, @NonNull HeaderView signInHeader) {
    this.rootView = rootView;
    this.signInActivationSubmitButton = signInActivationSubmitButton;
    this.signInHeader = signInHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInActivationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInActivationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attachment waits for the flag, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sign_in_activation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInActivationFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.sign_in_activation_submit_button;
      Button signInActivationSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (signInActivationSubmitButton == null) {
        break missingId;
      }

      // Other sign-in layouts use the same header id, but this lookup only searches the views
      // under this rootView.
      id = R.id.sign_in_header;
      HeaderView signInHeader = ViewBindings.findChildViewById(rootView, id);
      if (signInHeader == null) {
        break missingId;
      }

      return new SignInActivationFragmentBinding((ConstraintLayout) rootView,
          signInActivationSubmitButton, signInHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
