/*
 * Binds sign_in_mail_fragment: an email TextInputEditText, an error TextView, skip and submit
 * Buttons and a HeaderView under a ConstraintLayout root. bind finds them in that order and builds
 * the holder only when all five are present. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the first absent id. The inflate overloads produce the root
 * from the layout and then defer to bind, so both routes share one set of checks.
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

import com.google.android.material.textfield.TextInputEditText;

import get.dop.R;
import get.dop.features.commons.views.HeaderView;

public final class SignInMailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Material TextInputEditText. A view with this id of another EditText class does not bind,
   * because the inferred cast fails.
   */
  @NonNull
  public final TextInputEditText signInEmailEditText;

  /**
   * This is the platform android.widget.TextView, unlike the pixlui one that edit_email_fragment
   * uses for the same id. A view of another TextView subclass still binds.
   */
  @NonNull
  public final TextView signInEmailError;

  @NonNull
  public final Button signInEmailSkipButton;

  @NonNull
  public final Button signInEmailSubmitButton;

  @NonNull
  public final HeaderView signInHeader;

  /**
   * Stores the views that bind has already found, unchanged. No other code builds a holder.
   */
  private SignInMailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText signInEmailEditText, @NonNull TextView signInEmailError,
      @NonNull Button signInEmailSkipButton, @NonNull Button signInEmailSubmitButton,
      @NonNull HeaderView signInHeader) {
    this.rootView = rootView;
    this.signInEmailEditText = signInEmailEditText;
    this.signInEmailError = signInEmailError;
    this.signInEmailSkipButton = signInEmailSkipButton;
    this.signInEmailSubmitButton = signInEmailSubmitButton;
    this.signInHeader = signInHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInMailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInMailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it supplies the root's layout params, but the inflater does not
    // attach the view. The flag below decides attachment, and parent must be non-null when the
    // flag is true.
    View root = inflater.inflate(R.layout.sign_in_mail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInMailFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.sign_in_email_edit_text;
      TextInputEditText signInEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailEditText == null) {
        break missingId;
      }

      id = R.id.sign_in_email_error;
      TextView signInEmailError = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailError == null) {
        break missingId;
      }

      // Skip and submit are both Buttons, so only their ids keep them apart.
      id = R.id.sign_in_email_skip_button;
      Button signInEmailSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailSkipButton == null) {
        break missingId;
      }

      id = R.id.sign_in_email_submit_button;
      Button signInEmailSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailSubmitButton == null) {
        break missingId;
      }

      id = R.id.sign_in_header;
      HeaderView signInHeader = ViewBindings.findChildViewById(rootView, id);
      if (signInHeader == null) {
        break missingId;
      }

      return new SignInMailFragmentBinding((ConstraintLayout) rootView, signInEmailEditText,
          signInEmailError, signInEmailSkipButton, signInEmailSubmitButton, signInHeader);
    }
    // For instance, a layout without the error text view passes the edit text check, then stops
    // and reports sign_in_email_error here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
