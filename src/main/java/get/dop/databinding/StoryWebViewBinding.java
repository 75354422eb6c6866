/*
 * Binds a layout holding a WebView and a SwipeRefreshLayout under a ConstraintLayout root. Inflate
 * builds the tree from the resource, attaches it only when asked, and passes the root to bind.
 * Bind looks up the WebView first and then the refresh container, throwing as soon as one is
 * absent.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class StoryWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView homeStateStoryWebview;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private StoryWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView homeStateStoryWebview, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.homeStateStoryWebview = homeStateStoryWebview;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attachment happens in the next step,
    // and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.story_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_state_story_webview;
      WebView homeStateStoryWebview = ViewBindings.findChildViewById(rootView, id);
      if (homeStateStoryWebview == null) {
        break missingId;
      }

      // If both views were missing, only the WebView's id reaches the message, because the first
      // failed lookup breaks out before this one runs.
      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, but only after both children were
      // found.
      return new StoryWebViewBinding((ConstraintLayout) rootView, homeStateStoryWebview,
          swipeContainer);
    }
    // The stored id is turned back into its resource name so the message names the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
