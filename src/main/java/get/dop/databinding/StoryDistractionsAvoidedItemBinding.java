/*
 * Wraps a layout whose root is itself a single TextView, so getRoot and
 * storyDistractionsAvoidedText return one and the same object. Inflate builds the view from the
 * resource, attaches it to the parent only when asked, and passes it to bind, which does no child
 * lookup at all.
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

public final class StoryDistractionsAvoidedItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView storyDistractionsAvoidedText;

  private StoryDistractionsAvoidedItemBinding(@NonNull TextView rootView,
      @NonNull TextView storyDistractionsAvoidedText) {
    this.rootView = rootView;
    this.storyDistractionsAvoidedText = storyDistractionsAvoidedText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryDistractionsAvoidedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryDistractionsAvoidedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_distractions_avoided_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryDistractionsAvoidedItemBinding bind(@NonNull View rootView) {
    // A cast of null would pass silently, so this check is what makes a null root fail here
    // instead of yielding a binding full of nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView; any other view type throws ClassCastException here.
    TextView storyDistractionsAvoidedText = (TextView) rootView;

    return new StoryDistractionsAvoidedItemBinding((TextView) rootView,
        storyDistractionsAvoidedText);
  }
}
