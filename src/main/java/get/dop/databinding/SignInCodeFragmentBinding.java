/*
 * Wraps the sign_in_code_fragment layout, whose ConstraintLayout root holds a CodeInputView, two
 * Buttons for resend and submit, and a HeaderView. Each inflate overload builds the tree and hands
 * the root to bind. bind looks up the four views by id, one after another, and throws on the first
 * id it cannot find. A successful call therefore always yields a holder with four non-null views.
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
import get.dop.features.commons.views.CodeInputView;
import get.dop.features.commons.views.HeaderView;

public final class SignInCodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CodeInputView signInCodeInputView;

  /**
   * Resend and submit are both plain Buttons, told apart only by their ids. Swapping the ids in
   * the layout would swap these fields without any error.
   */
  @NonNull
  public final Button signInCodeResendButton;

  @NonNull
  public final Button signInCodeSubmitButton;

  @NonNull
  public final HeaderView signInHeader;

  private SignInCodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CodeInputView signInCodeInputView, @NonNull Button signInCodeResendButton,
      @NonNull Button signInCodeSubmitButton, @NonNull HeaderView signInHeader) {
    this.rootView = rootView;
    this.signInCodeInputView = signInCodeInputView;
    this.signInCodeResendButton = signInCodeResendButton;
    this.signInCodeSubmitButton = signInCodeSubmitButton;
    this.signInHeader = signInHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_in_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInCodeFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // CodeInputView is an app view, and any subclass of it with this id also binds.
      id = R.id.sign_in_code_input_view;
      CodeInputView signInCodeInputView = ViewBindings.findChildViewById(rootView, id);
      if (signInCodeInputView == null) {
        break missingId;
      }

      id = R.id.sign_in_code_resend_button;
      Button signInCodeResendButton = ViewBindings.findChildViewById(rootView, id);
      if (signInCodeResendButton == null) {
        break missingId;
      }

      id = R.id.sign_in_code_submit_button;
      Button signInCodeSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (signInCodeSubmitButton == null) {
        break missingId;
      }

      id = R.id.sign_in_header;
      HeaderView signInHeader = ViewBindings.findChildViewById(rootView, id);
      if (signInHeader == null) {
        break missingId;
      }

      return new SignInCodeFragmentBinding((ConstraintLayout) rootView, signInCodeInputView,
          signInCodeResendButton, signInCodeSubmitButton, signInHeader);
    }
    // If the code input is present but both buttons are gone, the resend id is reported, because
    // it is checked before submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
