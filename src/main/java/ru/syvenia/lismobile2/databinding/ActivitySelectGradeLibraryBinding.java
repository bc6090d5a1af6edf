/*
 * Wraps the activity_select_grade_library layout, rooted in a CoordinatorLayout, and exposes only
 * that root through getRoot. The inflate overloads inflate the layout, optionally add it to a
 * parent, and pass it to bind, which checks it for null and casts it.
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

public final class ActivitySelectGradeLibraryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivitySelectGradeLibraryBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectGradeLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectGradeLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_grade_library, parent, false);
    // True requires a non-null parent, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectGradeLibraryBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null root from being stored and later
    // returned by getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivitySelectGradeLibraryBinding((CoordinatorLayout) rootView);
  }
}
