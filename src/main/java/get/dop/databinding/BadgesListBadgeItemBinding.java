/*
 * Provides typed access to the badges_list_badge_item layout, a ConstraintLayout root with a
 * description text view and a title text view. inflate builds the item view and delegates to bind.
 * bind resolves both texts by id and either returns the binding or throws NullPointerException
 * naming the first absent id.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class BadgesListBadgeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.badge_list_badge_description, whose prefix differs from the title's
   * badges_list_ prefix. Renaming either id in the layout requires the matching R.id reference in
   * bind.
   */
  @NonNull
  public final TextView badgeListBadgeDescription;

  @NonNull
  public final TextView badgesListBadgeTitle;

  private BadgesListBadgeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeListBadgeDescription, @NonNull TextView badgesListBadgeTitle) {
    this.rootView = rootView;
    this.badgeListBadgeDescription = badgeListBadgeDescription;
    this.badgesListBadgeTitle = badgesListBadgeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgesListBadgeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgesListBadgeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but attachToRoot false; any attachment is
    // done by the addView call below.
    View root = inflater.inflate(R.layout.badges_list_badge_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgesListBadgeItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.badge_list_badge_description;
      TextView badgeListBadgeDescription = ViewBindings.findChildViewById(rootView, id);
      if (badgeListBadgeDescription == null) {
        break missingId;
      }

      // Reached only when the description was found. A missing title leaves id at
      // R.id.badges_list_badge_title for the message.
      id = R.id.badges_list_badge_title;
      TextView badgesListBadgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (badgesListBadgeTitle == null) {
        break missingId;
      }

      return new BadgesListBadgeItemBinding((ConstraintLayout) rootView,
          badgeListBadgeDescription, badgesListBadgeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
