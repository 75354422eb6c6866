/*
 * Binds the controls of the debug_fragment layout, two Switches, two Buttons and a LinearLayout,
 * under a ScrollView root. Inflation from either overload goes through bind, which checks the five
 * children in the order the fields are declared. It returns a binding only if none is missing, so
 * code reading the fields need not null-check them.
 */
package get.dop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import get.dop.R;

public final class DebugFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Switch debugFakeShake;

  @NonNull
  public final Switch debugFakeSpeed;

  @NonNull
  public final Button debugGenerateReport;

  @NonNull
  public final LinearLayout debugLayout;

  @NonNull
  public final Button debugRefreshPolicy;

  private DebugFragmentBinding(@NonNull ScrollView rootView, @NonNull Switch debugFakeShake,
      @NonNull Switch debugFakeSpeed, @NonNull Button debugGenerateReport,
      @NonNull LinearLayout debugLayout, @NonNull Button debugRefreshPolicy) {
    this.rootView = rootView;
    this.debugFakeShake = debugFakeShake;
    this.debugFakeSpeed = debugFakeSpeed;
    this.debugGenerateReport = debugGenerateReport;
    this.debugLayout = debugLayout;
    this.debugRefreshPolicy = debugRefreshPolicy;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent. The resulting root has no layout params until something
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false for attachToRoot returns the ScrollView itself, which bind needs.
    // With true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.debug_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // If the refresh-policy button is the only absent view, the four earlier lookups succeed, id
    // ends as R.id.debug_refresh_policy, and the break skips construction.
    missingId: {
      id = R.id.debug_fake_shake;
      Switch debugFakeShake = ViewBindings.findChildViewById(rootView, id);
      if (debugFakeShake == null) {
        break missingId;
      }

      id = R.id.debug_fake_speed;
      Switch debugFakeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (debugFakeSpeed == null) {
        break missingId;
      }

      id = R.id.debug_generate_report;
      Button debugGenerateReport = ViewBindings.findChildViewById(rootView, id);
      if (debugGenerateReport == null) {
        break missingId;
      }

      id = R.id.debug_layout;
      LinearLayout debugLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugLayout == null) {
        break missingId;
      }

      id = R.id.debug_refresh_policy;
      Button debugRefreshPolicy = ViewBindings.findChildViewById(rootView, id);
      if (debugRefreshPolicy == null) {
        break missingId;
      }

      // Reaching here means all five views exist. Only the root cast can still fail, throwing
      // ClassCastException if the layout's top element is not a ScrollView.
      return new DebugFragmentBinding((ScrollView) rootView, debugFakeShake, debugFakeSpeed,
          debugGenerateReport, debugLayout, debugRefreshPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
