/*
 * Binds the association_process_activity layout: a ConstraintLayout root with two FrameLayouts and
 * a ProgressBar. Both inflate methods create the tree from the layout and call bind. bind finds
 * each child by id in a fixed order and constructs the binding only once all three exist. A
 * missing child stops the search and produces a NullPointerException whose message names that
 * child's resource.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class AssociationProcessActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout associationProcessFragmentLayout;

  @NonNull
  public final FrameLayout associationProcessLoadingLayout;

  @NonNull
  public final ProgressBar associationProcessProgressBar;

  private AssociationProcessActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout associationProcessFragmentLayout,
      @NonNull FrameLayout associationProcessLoadingLayout,
      @NonNull ProgressBar associationProcessProgressBar) {
    this.rootView = rootView;
    this.associationProcessFragmentLayout = associationProcessFragmentLayout;
    this.associationProcessLoadingLayout = associationProcessLoadingLayout;
    this.associationProcessProgressBar = associationProcessProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssociationProcessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssociationProcessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only informs the layout params. If attachToParent is true, the parent must
    // be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.association_process_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssociationProcessActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // Order is fragment layout, loading layout, progress bar. If only the progress bar is absent,
    // the first two lookups pass and the message names association_process_progress_bar.
    missingId: {
      id = R.id.association_process_fragment_layout;
      FrameLayout associationProcessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (associationProcessFragmentLayout == null) {
        break missingId;
      }

      id = R.id.association_process_loading_layout;
      FrameLayout associationProcessLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (associationProcessLoadingLayout == null) {
        break missingId;
      }

      id = R.id.association_process_progress_bar;
      ProgressBar associationProcessProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (associationProcessProgressBar == null) {
        break missingId;
      }

      // At this point all three views are non-null. The root cast throws ClassCastException if the
      // inflated or supplied root is another type.
      return new AssociationProcessActivityBinding((ConstraintLayout) rootView,
          associationProcessFragmentLayout, associationProcessLoadingLayout,
          associationProcessProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
