/*
 * Binds the grade library menu layout, one RecyclerView and a Toolbar under a CoordinatorLayout
 * root, to typed fields. inflate creates the tree from R.layout.activity_grade_library_menu and
 * passes its root to bind. bind looks up both children in order and throws on the first one it
 * cannot find.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityGradeLibraryMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rcvGradeLibraryMenu;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and passes both children only after checking them for null.
   */
  private ActivityGradeLibraryMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rcvGradeLibraryMenu, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rcvGradeLibraryMenu = rcvGradeLibraryMenu;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGradeLibraryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, or addView throws NullPointerException.
   * Inflation itself always leaves the root detached.
   */
  @NonNull
  public static ActivityGradeLibraryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_grade_library_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGradeLibraryMenuBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved so the exception can name it. If rcv_grade_library_menu is
    // absent, toolbar is never looked up.
    int id;
    missingId: {
      id = R.id.rcv_grade_library_menu;
      // Looks only below rootView; null means no child has this id.
      RecyclerView rcvGradeLibraryMenu = ViewBindings.findChildViewById(rootView, id);
      if (rcvGradeLibraryMenu == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a CoordinatorLayout.
      return new ActivityGradeLibraryMenuBinding((CoordinatorLayout) rootView, rcvGradeLibraryMenu,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
