/*
 * Binds a layout whose root is itself the RecyclerView, so there are no children to look up. bind
 * only null-checks the root and casts it.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import get.dop.R;

public final class SecurityDrivingAppsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView drivingAppsRecyclerView;

  private SecurityDrivingAppsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView drivingAppsRecyclerView) {
    this.rootView = rootView;
    this.drivingAppsRecyclerView = drivingAppsRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityDrivingAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityDrivingAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; when attachToParent is true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.security_driving_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityDrivingAppsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This field and rootView are the same object. A root that is not a RecyclerView fails here
    // with ClassCastException rather than with a missing-view error.
    RecyclerView drivingAppsRecyclerView = (RecyclerView) rootView;

    return new SecurityDrivingAppsBinding((RecyclerView) rootView, drivingAppsRecyclerView);
  }
}
