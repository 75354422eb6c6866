/*
 * Gives typed access to the image, title, detail text and text container of the
 * permission_description_view layout. Both inflate overloads build the tree and pass its root to
 * bind. bind looks up the four children in turn, stops at the first absent one, and throws with
 * that id's resource name. On success it wraps them with the root cast to ConstraintLayout, so the
 * layout root must have that class.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class PermissionDescriptionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView permissionDescriptionDetail;

  @NonNull
  public final ImageView permissionDescriptionImage;

  /**
   * All lookups start at the root. Title and detail are found wherever they sit beneath it,
   * whether or not they are inside this layout.
   */
  @NonNull
  public final LinearLayout permissionDescriptionTextLayout;

  @NonNull
  public final TextView permissionDescriptionTitle;

  private PermissionDescriptionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView permissionDescriptionDetail,
      @NonNull ImageView permissionDescriptionImage,
      @NonNull LinearLayout permissionDescriptionTextLayout,
      @NonNull TextView permissionDescriptionTitle) {
    this.rootView = rootView;
    this.permissionDescriptionDetail = permissionDescriptionDetail;
    this.permissionDescriptionImage = permissionDescriptionImage;
    this.permissionDescriptionTextLayout = permissionDescriptionTextLayout;
    this.permissionDescriptionTitle = permissionDescriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDescriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root whose layout parameters are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDescriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout's own root for bind.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.permission_description_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDescriptionViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.permission_description_detail;
      // A view with this id but an incompatible class throws ClassCastException at this
      // assignment, not the missing-view exception.
      TextView permissionDescriptionDetail = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescriptionDetail == null) {
        break missingId;
      }

      id = R.id.permission_description_image;
      ImageView permissionDescriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescriptionImage == null) {
        break missingId;
      }

      id = R.id.permission_description_text_layout;
      LinearLayout permissionDescriptionTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescriptionTextLayout == null) {
        break missingId;
      }

      id = R.id.permission_description_title;
      TextView permissionDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescriptionTitle == null) {
        break missingId;
      }

      // Unlike the activity bindings, no field reuses the root. The cast happens only here, after
      // all four views are found, so a wrongly typed root is reported last.
      return new PermissionDescriptionViewBinding((ConstraintLayout) rootView,
          permissionDescriptionDetail, permissionDescriptionImage, permissionDescriptionTextLayout,
          permissionDescriptionTitle);
    }
    // For example, if title and image are both missing, the image check comes first, so the
    // message ends in ":id/permission_description_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
