/*
 * Binds the edit field, error text, flag image and prefix text of the phone_input_view layout
 * inside a parent the caller supplies. inflate puts the layout's views straight into that parent
 * and then binds the parent. As a result, getRoot returns the caller's view rather than one made
 * by the layout. bind checks the four ids in order and throws on the first absent one.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import get.dop.R;

public final class PhoneInputViewBinding implements ViewBinding {
  /**
   * Through inflate this is the caller's parent. It is typed View, so bind accepts any root that
   * contains the four ids, with no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText phoneInputEditTextView;

  @NonNull
  public final TextView phoneInputErrorTextView;

  @NonNull
  public final ImageView phoneInputFlag;

  @NonNull
  public final TextView phoneInputPrefix;

  private PhoneInputViewBinding(@NonNull View rootView,
      @NonNull TextInputEditText phoneInputEditTextView,
      @NonNull TextView phoneInputErrorTextView, @NonNull ImageView phoneInputFlag,
      @NonNull TextView phoneInputPrefix) {
    this.rootView = rootView;
    this.phoneInputEditTextView = phoneInputEditTextView;
    this.phoneInputErrorTextView = phoneInputErrorTextView;
    this.phoneInputFlag = phoneInputFlag;
    this.phoneInputPrefix = phoneInputPrefix;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not block a null at run time, so this check throws with the message
    // "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate attaches the layout's views to parent and returns
    // parent. That is why parent is bound.
    inflater.inflate(R.layout.phone_input_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PhoneInputViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.phone_input_edit_text_view;
      // TextInputEditText comes from the Material library. A plain EditText with this id would
      // fail the cast at this assignment.
      TextInputEditText phoneInputEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputEditTextView == null) {
        break missingId;
      }

      id = R.id.phone_input_error_text_view;
      TextView phoneInputErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputErrorTextView == null) {
        break missingId;
      }

      id = R.id.phone_input_flag;
      ImageView phoneInputFlag = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputFlag == null) {
        break missingId;
      }

      id = R.id.phone_input_prefix;
      // This is the last check. For example, if the prefix alone is missing, id is
      // R.id.phone_input_prefix when the block is left.
      TextView phoneInputPrefix = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputPrefix == null) {
        break missingId;
      }

      return new PhoneInputViewBinding(rootView, phoneInputEditTextView, phoneInputErrorTextView,
          phoneInputFlag, phoneInputPrefix);
    }
    // The resource name of the stored id makes the message name the exact view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
