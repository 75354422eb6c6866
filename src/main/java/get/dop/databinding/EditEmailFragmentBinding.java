/*
 * Binds the edit_email_fragment form: a title and subtitle, an email input field, an error label
 * and a submit button, all under a ConstraintLayout root. The text views and the button come from
 * the pixlui library rather than android.widget, while the input is a Material TextInputEditText.
 * bind checks the five children in order and constructs an instance only when all exist. Both
 * inflate overloads feed into it.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.neopixl.pixlui.components.button.Button;
import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

public final class EditEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A pixlui TextView, not android.widget.TextView, so any pixlui-specific method is reachable
   * without a cast.
   */
  @NonNull
  public final TextView editEmailSubtitle;

  @NonNull
  public final TextView editEmailTitle;

  @NonNull
  public final TextInputEditText signInEmailEditText;

  @NonNull
  public final TextView signInEmailError;

  @NonNull
  public final Button signInEmailSubmitButton;

  private EditEmailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editEmailSubtitle, @NonNull TextView editEmailTitle,
      @NonNull TextInputEditText signInEmailEditText, @NonNull TextView signInEmailError,
      @NonNull Button signInEmailSubmitButton) {
    this.rootView = rootView;
    this.editEmailSubtitle = editEmailSubtitle;
    this.editEmailTitle = editEmailTitle;
    this.signInEmailEditText = signInEmailEditText;
    this.signInEmailError = signInEmailError;
    this.signInEmailSubmitButton = signInEmailSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means layout attributes on the root tag are dropped until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the ConstraintLayout that bind expects. With
    // attachToParent true and parent null, addView throws.
    View root = inflater.inflate(R.layout.edit_email_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditEmailFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookup order is subtitle, title, edit text, error, submit button. An absent title with the
    // subtitle present leaves id at R.id.edit_email_title.
    missingId: {
      id = R.id.edit_email_subtitle;
      TextView editEmailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (editEmailSubtitle == null) {
        break missingId;
      }

      id = R.id.edit_email_title;
      TextView editEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (editEmailTitle == null) {
        break missingId;
      }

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

      id = R.id.sign_in_email_submit_button;
      Button signInEmailSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailSubmitButton == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which is what lets the constructor's
      // parameters and fields carry @NonNull.
      return new EditEmailFragmentBinding((ConstraintLayout) rootView, editEmailSubtitle,
          editEmailTitle, signInEmailEditText, signInEmailError, signInEmailSubmitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
