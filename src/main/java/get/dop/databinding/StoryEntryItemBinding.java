/*
 * Gives typed access to the nine child views of a story entry row: an app icon, app, title, date
 * and description texts, a point indicator, a content background and top and bottom dotted line
 * indicators. Inflate builds the row from the resource, attaches it to a parent only when asked,
 * and passes the root to bind. Bind looks each child up in a fixed order and stops at the first
 * one absent, so a returned binding means all nine were found. The root must be a
 * ConstraintLayout.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ghedeon.dottedlineview.DottedLineView;

import get.dop.R;

public final class StoryEntryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView storyEntryAppIcon;

  @NonNull
  public final TextView storyEntryAppText;

  /**
   * Both line indicators are DottedLineView from an external library; a different class at those
   * ids makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final DottedLineView storyEntryBottomLineIndicator;

  /**
   * The content background and point indicator are typed as plain View, so any view class may sit
   * at those ids and callers get only View methods.
   */
  @NonNull
  public final View storyEntryContentBackground;

  @NonNull
  public final TextView storyEntryDateText;

  @NonNull
  public final TextView storyEntryDescriptionText;

  @NonNull
  public final View storyEntryPointIndicator;

  @NonNull
  public final TextView storyEntryTitleText;

  @NonNull
  public final DottedLineView storyEntryTopLineIndicator;

  /**
   * Private, so the only way to get an instance is through bind, after every child has been found.
   */
  private StoryEntryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView storyEntryAppIcon, @NonNull TextView storyEntryAppText,
      @NonNull DottedLineView storyEntryBottomLineIndicator,
      @NonNull View storyEntryContentBackground, @NonNull TextView storyEntryDateText,
      @NonNull TextView storyEntryDescriptionText, @NonNull View storyEntryPointIndicator,
      @NonNull TextView storyEntryTitleText, @NonNull DottedLineView storyEntryTopLineIndicator) {
    this.rootView = rootView;
    this.storyEntryAppIcon = storyEntryAppIcon;
    this.storyEntryAppText = storyEntryAppText;
    this.storyEntryBottomLineIndicator = storyEntryBottomLineIndicator;
    this.storyEntryContentBackground = storyEntryContentBackground;
    this.storyEntryDateText = storyEntryDateText;
    this.storyEntryDescriptionText = storyEntryDescriptionText;
    this.storyEntryPointIndicator = storyEntryPointIndicator;
    this.storyEntryTitleText = storyEntryTitleText;
    this.storyEntryTopLineIndicator = storyEntryTopLineIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryEntryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryEntryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the parent, if given, only shapes the root's layout params;
    // attaching happens next, by hand.
    View root = inflater.inflate(R.layout.story_entry_item, parent, false);
    // A true flag needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryEntryItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and feeds the error
    // message.
    int id;
    missingId: {
      // Order only matters for the message: with both the date and title texts absent, the date
      // text is named, since its lookup runs first.
      id = R.id.story_entry_app_icon;
      ImageView storyEntryAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryAppIcon == null) {
        break missingId;
      }

      id = R.id.story_entry_app_text;
      TextView storyEntryAppText = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryAppText == null) {
        break missingId;
      }

      id = R.id.story_entry_bottom_line_indicator;
      DottedLineView storyEntryBottomLineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryBottomLineIndicator == null) {
        break missingId;
      }

      id = R.id.story_entry_content_background;
      View storyEntryContentBackground = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryContentBackground == null) {
        break missingId;
      }

      id = R.id.story_entry_date_text;
      TextView storyEntryDateText = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryDateText == null) {
        break missingId;
      }

      id = R.id.story_entry_description_text;
      TextView storyEntryDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryDescriptionText == null) {
        break missingId;
      }

      id = R.id.story_entry_point_indicator;
      View storyEntryPointIndicator = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryPointIndicator == null) {
        break missingId;
      }

      id = R.id.story_entry_title_text;
      TextView storyEntryTitleText = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryTitleText == null) {
        break missingId;
      }

      id = R.id.story_entry_top_line_indicator;
      DottedLineView storyEntryTopLineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (storyEntryTopLineIndicator == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed; a root of another type then throws
      // ClassCastException.
      return new StoryEntryItemBinding((ConstraintLayout) rootView, storyEntryAppIcon,
          storyEntryAppText, storyEntryBottomLineIndicator, storyEntryContentBackground,
          storyEntryDateText, storyEntryDescriptionText, storyEntryPointIndicator,
          storyEntryTitleText, storyEntryTopLineIndicator);
    }
    // getResourceName maps the numeric id back to its full resource name, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
