/*
 * Holds the sign_in_phone_input_fragment views: a HeaderView, a description TextView, a submit
 * Button and a PhoneInputView, all under a ConstraintLayout root. bind checks the header first and
 * the phone input last. The first id it cannot find is reported through a NullPointerException,
 * and no holder is made. inflate creates the root from the layout and passes it to bind, so every
 * holder, however it is made, has all four views.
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
import get.dop.features.commons.views.HeaderView;
import get.dop.features.commons.views.PhoneInputView;

public final class SignInPhoneInputFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderView signInHeader;

  /**
   * The platform TextView, so any TextView subclass with this id binds here.
   */
  @NonNull
  public final TextView signInPhoneCguDescription;

  @NonNull
  public final Button signInPhoneInputSubmitButton;

  @NonNull
  public final PhoneInputView signInPhoneInputView;

  private SignInPhoneInputFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderView signInHeader, @NonNull TextView signInPhoneCguDescription,
      @NonNull Button signInPhoneInputSubmitButton, @NonNull PhoneInputView signInPhoneInputView) {
    this.rootView = rootView;
    this.signInHeader = signInHeader;
    this.signInPhoneCguDescription = signInPhoneCguDescription;
    this.signInPhoneInputSubmitButton = signInPhoneInputSubmitButton;
    this.signInPhoneInputView = signInPhoneInputView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInPhoneInputFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInPhoneInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent is dereferenced below, so it must not be null in that
    // case.
    View root = inflater.inflate(R.layout.sign_in_phone_input_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInPhoneInputFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.sign_in_header;
      HeaderView signInHeader = ViewBindings.findChildViewById(rootView, id);
      if (signInHeader == null) {
        break missingId;
      }

      id = R.id.sign_in_phone_cgu_description;
      TextView signInPhoneCguDescription = ViewBindings.findChildViewById(rootView, id);
      if (signInPhoneCguDescription == null) {
        break missingId;
      }

      id = R.id.sign_in_phone_input_submit_button;
      Button signInPhoneInputSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (signInPhoneInputSubmitButton == null) {
        break missingId;
      }

      id = R.id.sign_in_phone_input_view;
      // PhoneInputView is checked last. If both the submit button and the phone input are missing,
      // only the submit button's id is reported.
      PhoneInputView signInPhoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (signInPhoneInputView == null) {
        break missingId;
      }

      return new SignInPhoneInputFragmentBinding((ConstraintLayout) rootView, signInHeader,
          signInPhoneCguDescription, signInPhoneInputSubmitButton, signInPhoneInputView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
