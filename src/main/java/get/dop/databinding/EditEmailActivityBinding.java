/*
 * Binds the edit_email_activity layout, a ConstraintLayout holding a FrameLayout and the app's own
 * Toolbar. Callers inflate through either overload or bind an existing tree. bind requires both
 * children and otherwise throws naming the first absent one, checking the FrameLayout first.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class EditEmailActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  private EditEmailActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mainContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditEmailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditEmailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the ConstraintLayout, not parent, because attachToRoot is false. Attaching
    // afterwards with addView keeps that return value when attachToParent is true.
    View root = inflater.inflate(R.layout.edit_email_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditEmailActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.mainContainer;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // The toolbar ID also appears in the other activity layouts. The lookup searches only
      // rootView's subtree, so the match comes from this layout.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The toolbar field holds get.dop.features.commons.views.Toolbar, not a framework or
      // AndroidX toolbar, so callers get that class's API directly.
      return new EditEmailActivityBinding((ConstraintLayout) rootView, mainContainer, toolbar);
    }
    // If the layout lacked the FrameLayout, id would still be R.id.mainContainer here and the
    // message would end in id/mainContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
