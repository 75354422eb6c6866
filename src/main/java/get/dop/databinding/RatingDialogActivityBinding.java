/*
 * Gives typed access to the close button and the rating dialog view in the rating_dialog_activity
 * layout. inflate builds the tree and passes its root to bind. bind finds the two children in
 * order, throws naming the first one absent, and otherwise wraps them with the root cast to
 * ConstraintLayout.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.driving.AppRatingDialogView;

public final class RatingDialogActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ratingCloseButton;

  /**
   * AppRatingDialogView is this app's own class. A view of another class with this id fails during
   * bind.
   */
  @NonNull
  public final AppRatingDialogView ratingDialogView;

  private RatingDialogActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ratingCloseButton, @NonNull AppRatingDialogView ratingDialogView) {
    this.rootView = rootView;
    this.ratingCloseButton = ratingCloseButton;
    this.ratingDialogView = ratingDialogView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, and its layout parameters are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDialogActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root for bind. A true
    // attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.rating_dialog_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDialogActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The close button is checked first. If both views are absent, the message names
      // rating_close_button.
      id = R.id.rating_close_button;
      ImageView ratingCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingCloseButton == null) {
        break missingId;
      }

      id = R.id.rating_dialog_view;
      AppRatingDialogView ratingDialogView = ViewBindings.findChildViewById(rootView, id);
      if (ratingDialogView == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a root of another class throws ClassCastException
      // only once both children are found.
      return new RatingDialogActivityBinding((ConstraintLayout) rootView, ratingCloseButton,
          ratingDialogView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
