/*
 * Wraps the material element list layout, exposing only its CoordinatorLayout root with no child
 * fields. inflate builds the tree from R.layout.activity_material_element_list and passes it to
 * bind, which checks the root for null and casts it.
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

public final class ActivityMaterialElementListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityMaterialElementListBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialElementListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent cannot be null, since the root is added to it with addView
   * after inflation.
   */
  @NonNull
  public static ActivityMaterialElementListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_material_element_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialElementListBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this check stops a binding from being built around a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's outermost view is not a CoordinatorLayout.
    return new ActivityMaterialElementListBinding((CoordinatorLayout) rootView);
  }
}
