/*
 * Exposes the views of the association_badge_input_fragment layout, whose root is a CardView
 * holding eight required children: an image, an edit text, two buttons and four text views.
 * inflate builds the tree from the layout resource and passes the root to bind, and bind can also
 * be given a view inflated elsewhere. bind checks the eight ids one by one and constructs the
 * binding only when all are present, so any public field a caller reads is non-null.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class AssociationBadgeInputFragmentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView associationBadgeBackImage;

  @NonNull
  public final EditText associationBadgeInputEditText;

  @NonNull
  public final TextView associationBadgeInputErrorText;

  @NonNull
  public final Button associationBadgeInputIndicationButton;

  @NonNull
  public final TextView associationBadgeInputPrefixText;

  @NonNull
  public final TextView associationLaunchDescription;

  @NonNull
  public final Button associationLaunchStartScanButton;

  @NonNull
  public final TextView associationLaunchTitle;

  /**
   * Private, so the only way to obtain an instance is through bind, which supplies views it has
   * already verified.
   */
  private AssociationBadgeInputFragmentBinding(@NonNull CardView rootView,
      @NonNull ImageView associationBadgeBackImage,
      @NonNull EditText associationBadgeInputEditText,
      @NonNull TextView associationBadgeInputErrorText,
      @NonNull Button associationBadgeInputIndicationButton,
      @NonNull TextView associationBadgeInputPrefixText,
      @NonNull TextView associationLaunchDescription,
      @NonNull Button associationLaunchStartScanButton, @NonNull TextView associationLaunchTitle) {
    this.rootView = rootView;
    this.associationBadgeBackImage = associationBadgeBackImage;
    this.associationBadgeInputEditText = associationBadgeInputEditText;
    this.associationBadgeInputErrorText = associationBadgeInputErrorText;
    this.associationBadgeInputIndicationButton = associationBadgeInputIndicationButton;
    this.associationBadgeInputPrefixText = associationBadgeInputPrefixText;
    this.associationLaunchDescription = associationLaunchDescription;
    this.associationLaunchStartScanButton = associationLaunchStartScanButton;
    this.associationLaunchTitle = associationLaunchTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssociationBadgeInputFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form leaves the card detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssociationBadgeInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps attachment under this class's
    // control. The returned view is the inflated root itself, which bind then casts to CardView.
    View root = inflater.inflate(R.layout.association_badge_input_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssociationBadgeInputFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // The lookups run in alphabetical order of their ids. For example, if both the edit text and
    // the launch title are absent, id is R.id.association_badge_input_edit_text at the break, and
    // only that name appears in the message.
    missingId: {
      id = R.id.association_badge_back_image;
      ImageView associationBadgeBackImage = ViewBindings.findChildViewById(rootView, id);
      if (associationBadgeBackImage == null) {
        break missingId;
      }

      id = R.id.association_badge_input_edit_text;
      EditText associationBadgeInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (associationBadgeInputEditText == null) {
        break missingId;
      }

      id = R.id.association_badge_input_error_text;
      TextView associationBadgeInputErrorText = ViewBindings.findChildViewById(rootView, id);
      if (associationBadgeInputErrorText == null) {
        break missingId;
      }

      id = R.id.association_badge_input_indication_button;
      Button associationBadgeInputIndicationButton = ViewBindings.findChildViewById(rootView, id);
      if (associationBadgeInputIndicationButton == null) {
        break missingId;
      }

      id = R.id.association_badge_input_prefix_text;
      TextView associationBadgeInputPrefixText = ViewBindings.findChildViewById(rootView, id);
      if (associationBadgeInputPrefixText == null) {
        break missingId;
      }

      id = R.id.association_launch_description;
      TextView associationLaunchDescription = ViewBindings.findChildViewById(rootView, id);
      if (associationLaunchDescription == null) {
        break missingId;
      }

      id = R.id.association_launch_start_scan_button;
      Button associationLaunchStartScanButton = ViewBindings.findChildViewById(rootView, id);
      if (associationLaunchStartScanButton == null) {
        break missingId;
      }

      id = R.id.association_launch_title;
      TextView associationLaunchTitle = ViewBindings.findChildViewById(rootView, id);
      if (associationLaunchTitle == null) {
        break missingId;
      }

      // The cast is performed last, so a root that is not a CardView raises ClassCastException
      // even when every child was found.
      return new AssociationBadgeInputFragmentBinding((CardView) rootView,
          associationBadgeBackImage, associationBadgeInputEditText, associationBadgeInputErrorText,
          associationBadgeInputIndicationButton, associationBadgeInputPrefixText,
          associationLaunchDescription, associationLaunchStartScanButton, associationLaunchTitle);
    }
    // id still holds the one that failed, because every break directly follows the assignment of
    // the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
