/*
 * Wraps the activity_q_r_code_scan layout, rooted in a CoordinatorLayout, and exposes no child
 * views; only the root is reachable, through getRoot. inflate builds the view and calls bind,
 * which checks for null and casts.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvenia.lismobile2.R;

public final class ActivityQRCodeScanBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityQRCodeScanBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQRCodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQRCodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_q_r_code_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQRCodeScanBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only guard against a null root: casting null
    // would succeed, so without it a null would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when rootView is not a CoordinatorLayout.
    return new ActivityQRCodeScanBinding((CoordinatorLayout) rootView);
  }
}
