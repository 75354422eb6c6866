/*
 * Binds sign_in_process_activity, a ConstraintLayout root holding a LoadingView, a FrameLayout, a
 * FloatingActionButton, a PageIndicatorView and a ScrollView. bind resolves these five by id in
 * that order and constructs the holder only when all are present. The first absent id ends the
 * search and becomes the resource name in a NullPointerException. inflate first builds the view
 * tree from the layout, attaching it to a parent only when asked, and then calls bind on it.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rd.PageIndicatorView;

import get.dop.R;
import get.dop.features.commons.LoadingView;

public final class SignInProcessActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingView signInProcessBackgroundView;

  /**
   * Exposed as a FrameLayout; the binding only hands it out and adds no child to it.
   */
  @NonNull
  public final FrameLayout signInProcessFragmentLayout;

  @NonNull
  public final FloatingActionButton signInProcessHelpButton;

  /**
   * PageIndicatorView comes from the com.rd library, so the layout must use that class, or a
   * subclass, for this id.
   */
  @NonNull
  public final PageIndicatorView signInProcessIndicatorView;

  @NonNull
  public final ScrollView signInProcessScrollView;

  private SignInProcessActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingView signInProcessBackgroundView,
      @NonNull FrameLayout signInProcessFragmentLayout,
      @NonNull FloatingActionButton signInProcessHelpButton,
      @NonNull PageIndicatorView signInProcessIndicatorView,
      @NonNull ScrollView signInProcessScrollView) {
    this.rootView = rootView;
    this.signInProcessBackgroundView = signInProcessBackgroundView;
    this.signInProcessFragmentLayout = signInProcessFragmentLayout;
    this.signInProcessHelpButton = signInProcessHelpButton;
    this.signInProcessIndicatorView = signInProcessIndicatorView;
    this.signInProcessScrollView = signInProcessScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInProcessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInProcessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the flag below rather than to the inflater. That way the returned view
    // is the layout's own root rather than the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.sign_in_process_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInProcessActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.sign_in_process_background_view;
      LoadingView signInProcessBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (signInProcessBackgroundView == null) {
        break missingId;
      }

      id = R.id.sign_in_process_fragment_layout;
      FrameLayout signInProcessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInProcessFragmentLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_process_help_button;
      // FloatingActionButton is the Material class, and the lookup's inferred type means a view of
      // another class here raises a ClassCastException.
      FloatingActionButton signInProcessHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (signInProcessHelpButton == null) {
        break missingId;
      }

      id = R.id.sign_in_process_indicator_view;
      PageIndicatorView signInProcessIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (signInProcessIndicatorView == null) {
        break missingId;
      }

      id = R.id.sign_in_process_scroll_view;
      ScrollView signInProcessScrollView = ViewBindings.findChildViewById(rootView, id);
      if (signInProcessScrollView == null) {
        break missingId;
      }

      return new SignInProcessActivityBinding((ConstraintLayout) rootView,
          signInProcessBackgroundView, signInProcessFragmentLayout, signInProcessHelpButton,
          signInProcessIndicatorView, signInProcessScrollView);
    }
    // If the fragment layout and the help button are both missing, the background view check
    // passes and the search stops at sign_in_process_fragment_layout, the id named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
