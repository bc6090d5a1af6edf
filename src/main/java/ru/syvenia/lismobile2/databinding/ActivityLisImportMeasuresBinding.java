/*
 * Wraps the import-measures layout, exposing only its CoordinatorLayout root, so bind just checks
 * and casts the root. inflate builds the tree from R.layout.activity_lis_import_measures and
 * passes it to bind.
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

public final class ActivityLisImportMeasuresBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityLisImportMeasuresBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLisImportMeasuresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ActivityLisImportMeasuresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lis_import_measures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLisImportMeasuresBinding bind(@NonNull View rootView) {
    // Casting null never throws, so without this check a null root would produce a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
    return new ActivityLisImportMeasuresBinding((CoordinatorLayout) rootView);
  }
}
