/*
 * Gives typed access to the two children of the permissions_process_activity layout: a LoadingView
 * and a FrameLayout. inflate builds the tree and passes its root to bind. bind finds each child by
 * id and throws, naming the first one absent. It then wraps both with the root cast to
 * ConstraintLayout.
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
import get.dop.features.commons.LoadingView;

public final class PermissionsProcessActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * LoadingView is this app's own class. A view with this id of another class fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final LoadingView permissionProcessBackgroundView;

  @NonNull
  public final FrameLayout permissionProcessFragmentLayout;

  private PermissionsProcessActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingView permissionProcessBackgroundView,
      @NonNull FrameLayout permissionProcessFragmentLayout) {
    this.rootView = rootView;
    this.permissionProcessBackgroundView = permissionProcessBackgroundView;
    this.permissionProcessFragmentLayout = permissionProcessFragmentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionsProcessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached, and its layout parameters are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionsProcessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root for bind. Attaching is done
    // by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.permissions_process_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionsProcessActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The LoadingView is checked before the FrameLayout. If both are absent, the message names
      // permission_process_background_view.
      id = R.id.permission_process_background_view;
      LoadingView permissionProcessBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (permissionProcessBackgroundView == null) {
        break missingId;
      }

      id = R.id.permission_process_fragment_layout;
      FrameLayout permissionProcessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionProcessFragmentLayout == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing child is reported before a root of the
      // wrong class.
      return new PermissionsProcessActivityBinding((ConstraintLayout) rootView,
          permissionProcessBackgroundView, permissionProcessFragmentLayout);
    }
    // getResourceName turns the stored id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
