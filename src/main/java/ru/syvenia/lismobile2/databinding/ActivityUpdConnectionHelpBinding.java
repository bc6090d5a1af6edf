/*
 * Binds the connection help layout R.layout.activity_upd_connection_help, which exposes no child
 * views, so the binding holds only its CoordinatorLayout root.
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

public final class ActivityUpdConnectionHelpBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityUpdConnectionHelpBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdConnectionHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdConnectionHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upd_connection_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no IDs to look up, bind only checks for null and casts; the cast throws
   * ClassCastException if rootView is not a CoordinatorLayout.
   */
  @NonNull
  public static ActivityUpdConnectionHelpBinding bind(@NonNull View rootView) {
    // This explicit check raises a NullPointerException with the message rootView even when a
    // caller ignores the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityUpdConnectionHelpBinding((CoordinatorLayout) rootView);
  }
}
