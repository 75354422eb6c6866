/*
 * Exposes the three views of the base_fragment layout, an EmptyView, a RecyclerView and a
 * StoryWebView, beneath a ConstraintLayout root. A caller inflates through either inflate overload
 * or binds an existing tree. On every path, bind must find all three children before an instance
 * exists, so each public field is non-null for the binding's lifetime.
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
import get.dop.features.commons.views.EmptyView;
import get.dop.features.commons.views.StoryWebView;

public final class BaseFragmentBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot hands back the concrete layout, letting callers work with
   * constraints without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView baseFragmentEmptyView;

  @NonNull
  public final RecyclerView baseFragmentRecyclerView;

  @NonNull
  public final StoryWebView baseFragmentStoryWebView;

  private BaseFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView baseFragmentEmptyView, @NonNull RecyclerView baseFragmentRecyclerView,
      @NonNull StoryWebView baseFragmentStoryWebView) {
    this.rootView = rootView;
    this.baseFragmentEmptyView = baseFragmentEmptyView;
    this.baseFragmentRecyclerView = baseFragmentRecyclerView;
    this.baseFragmentStoryWebView = baseFragmentStoryWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed when attachToParent is false, so the root gets layout params matching
    // that container. The view is added only when asked.
    View root = inflater.inflate(R.layout.base_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups go empty view, recycler view, then story web view. If two are missing, only the
    // earlier one is named, for example the empty view.
    missingId: {
      id = R.id.base_fragment_empty_view;
      EmptyView baseFragmentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (baseFragmentEmptyView == null) {
        break missingId;
      }

      id = R.id.base_fragment_recycler_view;
      RecyclerView baseFragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseFragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.base_fragment_story_web_view;
      StoryWebView baseFragmentStoryWebView = ViewBindings.findChildViewById(rootView, id);
      if (baseFragmentStoryWebView == null) {
        break missingId;
      }

      return new BaseFragmentBinding((ConstraintLayout) rootView, baseFragmentEmptyView,
          baseFragmentRecyclerView, baseFragmentStoryWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that wants to survive a mismatched layout must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
