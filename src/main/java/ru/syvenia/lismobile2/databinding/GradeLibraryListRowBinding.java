/*
 * Wraps an inflated grade library list row so callers reach its name TextView through a field
 * instead of searching the view tree each time. Both inflate overloads end in bind, which checks
 * that the one required child exists and only then builds the object, so a bound instance keeps
 * the root LinearLayout and that child for as long as it lives.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class GradeLibraryListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once constructed, because bind calls the constructor only after this view has been
   * found.
   */
  @NonNull
  public final TextView txtGradeLibraryName;

  private GradeLibraryListRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtGradeLibraryName) {
    this.rootView = rootView;
    this.txtGradeLibraryName = txtGradeLibraryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GradeLibraryListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent only so that parent can supply layout parameters, then attaches by hand;
   * attachToParent true needs a non-null parent because addView is called on it.
   */
  @NonNull
  public static GradeLibraryListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grade_library_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GradeLibraryListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.txtGradeLibraryName;
      TextView txtGradeLibraryName = ViewBindings.findChildViewById(rootView, id);
      if (txtGradeLibraryName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of any other type throws
      // ClassCastException here.
      return new GradeLibraryListRowBinding((LinearLayout) rootView, txtGradeLibraryName);
    }
    // Example: if txtGradeLibraryName is absent, the exception message ends with its full resource
    // name in package:id/txtGradeLibraryName form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
