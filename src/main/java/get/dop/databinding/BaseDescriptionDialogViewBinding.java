/*
 * Gives typed, non-null access to the title, description, image and two buttons of the
 * base_description_dialog_view layout, whose root is a CardView. Both inflate overloads end in
 * bind, which can also wrap a tree that is already inflated. bind resolves every child by ID in a
 * fixed order and builds an instance only once all five are found, so a binding that exists never
 * holds a null view.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class BaseDescriptionDialogViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView baseDescriptionDialogDescription;

  @NonNull
  public final ImageView baseDescriptionDialogImage;

  @NonNull
  public final Button baseDescriptionDialogPositiveButton;

  @NonNull
  public final Button baseDescriptionDialogSecondaryButton;

  @NonNull
  public final TextView baseDescriptionDialogTitle;

  private BaseDescriptionDialogViewBinding(@NonNull CardView rootView,
      @NonNull TextView baseDescriptionDialogDescription, @NonNull ImageView baseDescriptionDialogImage,
      @NonNull Button baseDescriptionDialogPositiveButton,
      @NonNull Button baseDescriptionDialogSecondaryButton, @NonNull TextView baseDescriptionDialogTitle) {
    this.rootView = rootView;
    this.baseDescriptionDialogDescription = baseDescriptionDialogDescription;
    this.baseDescriptionDialogImage = baseDescriptionDialogImage;
    this.baseDescriptionDialogPositiveButton = baseDescriptionDialogPositiveButton;
    this.baseDescriptionDialogSecondaryButton = baseDescriptionDialogSecondaryButton;
    this.baseDescriptionDialogTitle = baseDescriptionDialogTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDescriptionDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to derive layout params from, so
    // layout_* attributes on the root tag are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseDescriptionDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes root the CardView itself rather than parent.
    // Attaching is done by hand afterwards, so attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.base_description_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDescriptionDialogViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Any failed lookup jumps to the error path with id still set to the ID that failed. If the
    // image is absent, the break comes at the second check.
    missingId: {
      id = R.id.base_description_dialog_description;
      TextView baseDescriptionDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (baseDescriptionDialogDescription == null) {
        break missingId;
      }

      id = R.id.base_description_dialog_image;
      ImageView baseDescriptionDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (baseDescriptionDialogImage == null) {
        break missingId;
      }

      id = R.id.base_description_dialog_positive_button;
      Button baseDescriptionDialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (baseDescriptionDialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.base_description_dialog_secondary_button;
      Button baseDescriptionDialogSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (baseDescriptionDialogSecondaryButton == null) {
        break missingId;
      }

      id = R.id.base_description_dialog_title;
      TextView baseDescriptionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseDescriptionDialogTitle == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a CardView surfaces as
      // ClassCastException, not as the missing-view error.
      return new BaseDescriptionDialogViewBinding((CardView) rootView,
          baseDescriptionDialogDescription, baseDescriptionDialogImage,
          baseDescriptionDialogPositiveButton, baseDescriptionDialogSecondaryButton,
          baseDescriptionDialogTitle);
    }
    // Turns the numeric ID into package:type/entry form, so an absent image yields a message
    // ending in id/base_description_dialog_image rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
