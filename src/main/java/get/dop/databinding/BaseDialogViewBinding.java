/*
 * Binds two background ImageViews from base_dialog_view, a layout that is inflated straight into a
 * parent the caller supplies instead of standing alone. That parent becomes the binding's root,
 * which is why the root is a plain View and no inflate overload without a parent exists.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class BaseDialogViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView dialogBackgroundDown;

  @NonNull
  public final ImageView dialogBackgroundUp;

  private BaseDialogViewBinding(@NonNull View rootView, @NonNull ImageView dialogBackgroundDown,
      @NonNull ImageView dialogBackgroundUp) {
    this.rootView = rootView;
    this.dialogBackgroundDown = dialogBackgroundDown;
    this.dialogBackgroundUp = dialogBackgroundUp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation alone does not stop a Java caller passing null,
    // and the layout is bound through the container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so bind then searches
    // parent's whole subtree, including any children it held before.
    inflater.inflate(R.layout.base_dialog_view, parent);
    return bind(parent);
  }

  @NonNull
  public static BaseDialogViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_background_down;
      ImageView dialogBackgroundDown = ViewBindings.findChildViewById(rootView, id);
      if (dialogBackgroundDown == null) {
        break missingId;
      }

      id = R.id.dialog_background_up;
      ImageView dialogBackgroundUp = ViewBindings.findChildViewById(rootView, id);
      if (dialogBackgroundUp == null) {
        break missingId;
      }

      return new BaseDialogViewBinding(rootView, dialogBackgroundDown, dialogBackgroundUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
