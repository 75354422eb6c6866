/*
 * Binds the loading_view layout's message text, image and progress bar inside a parent the caller
 * supplies. inflate adds the layout's views directly into that parent and then binds the parent
 * itself. As a result, getRoot returns the caller's parent, not a view created by the layout.
 * There is no overload without a parent.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class LoadingViewBinding implements ViewBinding {
  /**
   * Through inflate this is the caller's parent. It is typed View, so bind makes no cast and
   * accepts any root that contains the three ids.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backgroundLoadingMessage;

  @NonNull
  public final ImageView backgroundPartDown;

  @NonNull
  public final ProgressBar backgroundProgressBar;

  private LoadingViewBinding(@NonNull View rootView,
      @NonNull TextView backgroundLoadingMessage, @NonNull ImageView backgroundPartDown,
      @NonNull ProgressBar backgroundProgressBar) {
    this.rootView = rootView;
    this.backgroundLoadingMessage = backgroundLoadingMessage;
    this.backgroundPartDown = backgroundPartDown;
    this.backgroundProgressBar = backgroundProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time, so this check fails fast with the message
    // "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated views to parent and returns parent. That is
    // why parent is what bind searches.
    inflater.inflate(R.layout.loading_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.background_loading_message;
      TextView backgroundLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLoadingMessage == null) {
        break missingId;
      }

      id = R.id.background_part_down;
      ImageView backgroundPartDown = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPartDown == null) {
        break missingId;
      }

      id = R.id.background_progress_bar;
      ProgressBar backgroundProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (backgroundProgressBar == null) {
        break missingId;
      }

      return new LoadingViewBinding(rootView, backgroundLoadingMessage, backgroundPartDown,
          backgroundProgressBar);
    }
    // The message names the first id not found, checked in this order: message text, image,
    // progress bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
