/*
 * Binds the activity_material_list layout, whose root is a CoordinatorLayout; no child views are
 * looked up, so the binding holds only that root. Both inflate overloads build the tree and pass
 * it to bind, which casts it to a CoordinatorLayout.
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

public final class ActivityMaterialListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityMaterialListBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off returns the layout's own root rather than the parent, so bind
    // receives the CoordinatorLayout; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_material_list, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityMaterialListBinding((CoordinatorLayout) rootView);
  }
}
