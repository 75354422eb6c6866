/*
 * Gives typed access to the header, list, submit button and warning text of the
 * permission_step_fragment layout. inflate builds the tree and hands the root to bind. bind finds
 * each child by id in a fixed order and throws on the first absent one. The root is cast to
 * ConstraintLayout only when all four views exist. The constructor is private, so bind is the only
 * way to create an instance.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;
import get.dop.features.commons.views.HeaderView;

public final class PermissionStepFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * HeaderView is this app's own view class. The layout must declare it, or a compatible subclass,
   * for the lookup's cast to pass.
   */
  @NonNull
  public final HeaderView permissionHeader;

  /**
   * Holds the RecyclerView only; its adapter and layout manager are not set here.
   */
  @NonNull
  public final RecyclerView permissionStepDescription;

  @NonNull
  public final Button permissionStepSubmitButton;

  @NonNull
  public final TextView permissionWarningAndroid11TextView;

  private PermissionStepFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderView permissionHeader, @NonNull RecyclerView permissionStepDescription,
      @NonNull Button permissionStepSubmitButton,
      @NonNull TextView permissionWarningAndroid11TextView) {
    this.rootView = rootView;
    this.permissionHeader = permissionHeader;
    this.permissionStepDescription = permissionStepDescription;
    this.permissionStepSubmitButton = permissionStepSubmitButton;
    this.permissionWarningAndroid11TextView = permissionWarningAndroid11TextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionStepFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached, with no parent layout parameters applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionStepFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards if requested, so bind always gets the
    // layout root. A null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.permission_step_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionStepFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.permission_header;
      HeaderView permissionHeader = ViewBindings.findChildViewById(rootView, id);
      if (permissionHeader == null) {
        break missingId;
      }

      id = R.id.permission_step_description;
      RecyclerView permissionStepDescription = ViewBindings.findChildViewById(rootView, id);
      if (permissionStepDescription == null) {
        break missingId;
      }

      id = R.id.permission_step_submit_button;
      Button permissionStepSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionStepSubmitButton == null) {
        break missingId;
      }

      // This is the last lookup. If every earlier view exists but this one is missing, the message
      // ends in ":id/permission_warning_android11_text_view".
      id = R.id.permission_warning_android11_text_view;
      TextView permissionWarningAndroid11TextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionWarningAndroid11TextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the final step, so a root of another class throws
      // ClassCastException only after all four views are found.
      return new PermissionStepFragmentBinding((ConstraintLayout) rootView, permissionHeader,
          permissionStepDescription, permissionStepSubmitButton,
          permissionWarningAndroid11TextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
