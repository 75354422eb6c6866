/*
 * Gives typed access to a one-view layout. bind needs no id lookups: it null-checks the root and
 * casts it to the pixlui TextView class.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.neopixl.pixlui.components.textview.TextView;

import get.dop.R;

/**
 * Binds settings_description_item, whose root is the TextView itself.
 */
public final class SettingsDescriptionItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView; both fields point at the one inflated view.
   */
  @NonNull
  public final TextView settingsDescriptionItemTextView;

  private SettingsDescriptionItemBinding(@NonNull TextView rootView,
      @NonNull TextView settingsDescriptionItemTextView) {
    this.rootView = rootView;
    this.settingsDescriptionItemTextView = settingsDescriptionItemTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsDescriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsDescriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true it must be non-null.
    View root = inflater.inflate(R.layout.settings_description_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsDescriptionItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails this cast with ClassCastException.
    TextView settingsDescriptionItemTextView = (TextView) rootView;

    return new SettingsDescriptionItemBinding((TextView) rootView, settingsDescriptionItemTextView);
  }
}
