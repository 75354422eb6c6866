/*
 * Binds four views of header_view: a background image, a logo, a title and a description. The
 * layout is inflated into a required parent, and that parent becomes the binding's root. For that
 * reason the root is a plain View and there is no overload without a parent.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class HeaderViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final TextView headerDescription;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final TextView headerTitle;

  private HeaderViewBinding(@NonNull View rootView, @NonNull ImageView headerBackground,
      @NonNull TextView headerDescription, @NonNull ImageView headerLogo,
      @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerBackground = headerBackground;
    this.headerDescription = headerDescription;
    this.headerLogo = headerLogo;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because it is non-null. The returned view is
    // ignored, and parent is what gets bound.
    inflater.inflate(R.layout.header_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HeaderViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Searches all of parent's children, so a view with a header ID that was already in parent
    // before this inflation could be matched instead of the new one.
    missingId: {
      id = R.id.header_background;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.header_description;
      TextView headerDescription = ViewBindings.findChildViewById(rootView, id);
      if (headerDescription == null) {
        break missingId;
      }

      id = R.id.header_logo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // rootView is stored as the given parent, so getRoot returns the caller's container rather
      // than a view owned by this layout.
      return new HeaderViewBinding(rootView, headerBackground, headerDescription, headerLogo,
          headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
