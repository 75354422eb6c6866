/*
 * Binds the first_connection_activity layout, whose ConstraintLayout root wraps a single
 * FrameLayout. Either inflate overload passes the inflated view to bind. bind fails fast if that
 * one child is missing and otherwise returns a binding with both views non-null.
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

public final class FirstConnectionActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout associationProcessFragmentLayout;

  private FirstConnectionActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout associationProcessFragmentLayout) {
    this.rootView = rootView;
    this.associationProcessFragmentLayout = associationProcessFragmentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirstConnectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirstConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the ConstraintLayout rather than parent, and that is the view
    // bind casts. parent, when given, only supplies layout params unless attachToParent is true.
    View root = inflater.inflate(R.layout.first_connection_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstConnectionActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // With one required child, the only ID this block can break with is
    // R.id.association_process_fragment_layout.
    missingId: {
      id = R.id.association_process_fragment_layout;
      FrameLayout associationProcessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (associationProcessFragmentLayout == null) {
        break missingId;
      }

      return new FirstConnectionActivityBinding((ConstraintLayout) rootView,
          associationProcessFragmentLayout);
    }
    // Converts the ID to its resource name, so the message ends in
    // id/association_process_fragment_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
