/*
 * Wraps the app_reliability_fragment layout, a ConstraintLayout root with one required
 * RecyclerView. inflate creates the view hierarchy and hands it to bind. bind looks up the
 * RecyclerView by id and either builds the binding or throws NullPointerException naming the id.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class AppReliabilityFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only from a successful lookup in bind, and final, so it is non-null for as long as the
   * binding exists.
   */
  @NonNull
  public final RecyclerView appReliabilityFragmentRecyclerView;

  private AppReliabilityFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appReliabilityFragmentRecyclerView) {
    this.rootView = rootView;
    this.appReliabilityFragmentRecyclerView = appReliabilityFragmentRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppReliabilityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and nothing is attached;
    // the caller is responsible for placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppReliabilityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_reliability_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppReliabilityFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.app_reliability_fragment_recycler_view;
      RecyclerView appReliabilityFragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appReliabilityFragmentRecyclerView == null) {
        break missingId;
      }

      return new AppReliabilityFragmentBinding((ConstraintLayout) rootView,
          appReliabilityFragmentRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message uses the resource name, so it reads "Missing required view with ID: "
    // followed by something of the form package:id/app_reliability_fragment_recycler_view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
