/*
 * Binds the rating dialog layout, whose root is a merge tag, so its views are inflated straight
 * into a parent the caller supplies and then found there by id. inflate attaches the layout's
 * children to that parent and passes the parent to bind. bind looks up seven views in a fixed
 * order and builds the binding only when every one is present. getRoot therefore returns the
 * caller's parent, not a view that belongs to the layout.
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

import get.dop.R;

public final class RatingDialogViewBinding implements ViewBinding {
  /**
   * The view the children were looked up in; after inflate this is the caller's parent, which may
   * hold other children besides this layout's views.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ratingDialogBadButton;

  @NonNull
  public final ImageView ratingDialogGoodButton;

  @NonNull
  public final ImageView ratingDialogNeutralButton;

  @NonNull
  public final TextView ratingDialogQuestionTextView;

  @NonNull
  public final TextView ratingDialogValidationTextView;

  @NonNull
  public final ImageView ratingDialogVeryBadButton;

  @NonNull
  public final ImageView ratingDialogVeryGoodButton;

  private RatingDialogViewBinding(@NonNull View rootView, @NonNull ImageView ratingDialogBadButton,
      @NonNull ImageView ratingDialogGoodButton, @NonNull ImageView ratingDialogNeutralButton,
      @NonNull TextView ratingDialogQuestionTextView,
      @NonNull TextView ratingDialogValidationTextView,
      @NonNull ImageView ratingDialogVeryBadButton,
      @NonNull ImageView ratingDialogVeryGoodButton) {
    this.rootView = rootView;
    this.ratingDialogBadButton = ratingDialogBadButton;
    this.ratingDialogGoodButton = ratingDialogGoodButton;
    this.ratingDialogNeutralButton = ratingDialogNeutralButton;
    this.ratingDialogQuestionTextView = ratingDialogQuestionTextView;
    this.ratingDialogValidationTextView = ratingDialogValidationTextView;
    this.ratingDialogVeryBadButton = ratingDialogVeryBadButton;
    this.ratingDialogVeryGoodButton = ratingDialogVeryGoodButton;
  }

  /**
   * Returns the parent passed to bind, so hiding or removing it affects everything else in that
   * container too.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Needs a parent because the layout's root is a merge tag. A null parent throws at once with the
   * message "parent".
   */
  @NonNull
  public static RatingDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, the two-argument inflate attaches the inflated children to it,
    // as a merge root requires; no separate addView follows.
    inflater.inflate(R.layout.rating_dialog_view, parent);
    // bind searches the whole parent, so each field gets the first view under it with that id,
    // which matters if the parent already holds views that share these ids.
    return bind(parent);
  }

  @NonNull
  public static RatingDialogViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Lookups run in declaration order. For example, if the bad button exists but the good button
    // does not, id still holds the good button's id at the break, and only that first gap is
    // reported even if later views are also missing.
    missingId: {
      id = R.id.rating_dialog_bad_button;
      ImageView ratingDialogBadButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogBadButton == null) {
        break missingId;
      }

      id = R.id.rating_dialog_good_button;
      ImageView ratingDialogGoodButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogGoodButton == null) {
        break missingId;
      }

      id = R.id.rating_dialog_neutral_button;
      ImageView ratingDialogNeutralButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogNeutralButton == null) {
        break missingId;
      }

      id = R.id.rating_dialog_question_text_view;
      TextView ratingDialogQuestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogQuestionTextView == null) {
        break missingId;
      }

      id = R.id.rating_dialog_validation_text_view;
      TextView ratingDialogValidationTextView = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogValidationTextView == null) {
        break missingId;
      }

      id = R.id.rating_dialog_very_bad_button;
      ImageView ratingDialogVeryBadButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogVeryBadButton == null) {
        break missingId;
      }

      id = R.id.rating_dialog_very_good_button;
      ImageView ratingDialogVeryGoodButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogVeryGoodButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every public field is non-null.
      return new RatingDialogViewBinding(rootView, ratingDialogBadButton, ratingDialogGoodButton,
          ratingDialogNeutralButton, ratingDialogQuestionTextView, ratingDialogValidationTextView,
          ratingDialogVeryBadButton, ratingDialogVeryGoodButton);
    }
    // getResourceName gives the id's full package:type/entry name, so the message names the view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
