/*
 * Binds the badges_process_activity layout: a ConstraintLayout root holding a
 * FloatingActionButton, a FrameLayout, a SwipeRefreshLayout and the app's Toolbar. inflate creates
 * the hierarchy from the layout resource and passes its root to bind, which resolves the four
 * children by id in a fixed order. The binding is built only when every child is found, so its
 * public fields are non-null; otherwise a NullPointerException names the first missing resource.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import get.dop.R;
import get.dop.features.commons.views.Toolbar;

public final class BadgesProcessActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton badgesProcessFloatingButton;

  @NonNull
  public final FrameLayout badgesProcessFragmentLayout;

  @NonNull
  public final SwipeRefreshLayout badgesProcessRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private BadgesProcessActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton badgesProcessFloatingButton,
      @NonNull FrameLayout badgesProcessFragmentLayout,
      @NonNull SwipeRefreshLayout badgesProcessRefreshLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.badgesProcessFloatingButton = badgesProcessFloatingButton;
    this.badgesProcessFragmentLayout = badgesProcessFragmentLayout;
    this.badgesProcessRefreshLayout = badgesProcessRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgesProcessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgesProcessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.badges_process_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgesProcessActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // The lookups search under the given root, so bind also works on a view inflated elsewhere as
    // long as it carries all four ids. The order is floating button, fragment layout, refresh
    // layout, toolbar.
    missingId: {
      id = R.id.badges_process_floating_button;
      FloatingActionButton badgesProcessFloatingButton = ViewBindings.findChildViewById(rootView, id);
      if (badgesProcessFloatingButton == null) {
        break missingId;
      }

      id = R.id.badges_process_fragment_layout;
      FrameLayout badgesProcessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgesProcessFragmentLayout == null) {
        break missingId;
      }

      id = R.id.badges_process_refresh_layout;
      SwipeRefreshLayout badgesProcessRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgesProcessRefreshLayout == null) {
        break missingId;
      }

      // R.id.toolbar is the same id that the about and app reliability bindings look up. The
      // resource name is shared, but each lookup only searches the root passed to this bind.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all four lookups and throws ClassCastException for
      // any other root type.
      return new BadgesProcessActivityBinding((ConstraintLayout) rootView,
          badgesProcessFloatingButton, badgesProcessFragmentLayout, badgesProcessRefreshLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
