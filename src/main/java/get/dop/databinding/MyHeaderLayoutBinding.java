/*
 * Gives typed access to the logo image in my_header_layout. Its root must be a RelativeLayout.
 * inflate builds the tree and passes the root to bind. bind throws NullPointerException naming the
 * id when the image is absent, and ClassCastException when the root has another class.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class MyHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLogoHeader;

  private MyHeaderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageLogoHeader) {
    this.rootView = rootView;
    this.imageLogoHeader = imageLogoHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached, and its layout parameters are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind always receives the layout
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.my_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyHeaderLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      // This id is camel case in the layout, like mainContainer and swipeContainer elsewhere, so
      // the field name is the id unchanged.
      id = R.id.imageLogoHeader;
      ImageView imageLogoHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageLogoHeader == null) {
        break missingId;
      }

      // The cast runs only after the image is found, so a missing image is reported before a root
      // of the wrong class.
      return new MyHeaderLayoutBinding((RelativeLayout) rootView, imageLogoHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
