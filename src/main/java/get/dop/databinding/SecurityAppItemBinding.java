/*
 * Binds the security app item layout, a LinearLayout that holds an image and a title. Both inflate
 * overloads inflate the layout detached and pass its root to bind. bind finds the two children by
 * id and fails on the first one that is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class SecurityAppItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView securityAppImage;

  @NonNull
  public final TextView securityAppTitle;

  private SecurityAppItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView securityAppImage, @NonNull TextView securityAppTitle) {
    this.rootView = rootView;
    this.securityAppImage = securityAppImage;
    this.securityAppTitle = securityAppTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. Attaching is done
    // by the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.security_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityAppItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The image is checked before the title, so if both are missing the error names the image's
    // id.
    missingId: {
      id = R.id.security_app_image;
      ImageView securityAppImage = ViewBindings.findChildViewById(rootView, id);
      if (securityAppImage == null) {
        break missingId;
      }

      id = R.id.security_app_title;
      TextView securityAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityAppTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A root of another type passed to bind
      // throws ClassCastException here, after both children were found.
      return new SecurityAppItemBinding((LinearLayout) rootView, securityAppImage,
          securityAppTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
