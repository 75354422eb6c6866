/*
 * Binds a section header layout whose root is a single TextView, so getRoot and
 * storySectionTitleText return the same object. Inflate creates the view from the resource, adds
 * it to the parent only when asked, and hands it to bind, which checks for null and casts without
 * searching for children.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import get.dop.R;

public final class StorySectionItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView storySectionTitleText;

  private StorySectionItemBinding(@NonNull TextView rootView,
      @NonNull TextView storySectionTitleText) {
    this.rootView = rootView;
    this.storySectionTitleText = storySectionTitleText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StorySectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorySectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorySectionItemBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and produce a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here.
    TextView storySectionTitleText = (TextView) rootView;

    return new StorySectionItemBinding((TextView) rootView, storySectionTitleText);
  }
}
