/*
 * Gives typed access to the check box and text view of the add_material_list_row resource, whose
 * root is a LinearLayout. inflate creates the row, optionally attaches it to a parent, and hands
 * it to bind. bind resolves both children by id and builds the instance, or throws when either
 * child is missing, so a returned binding never holds null fields.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class AddMaterialListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkIsMaterialExists;

  @NonNull
  public final TextView txtGradeLibraryName;

  private AddMaterialListRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkIsMaterialExists, @NonNull TextView txtGradeLibraryName) {
    this.rootView = rootView;
    this.chkIsMaterialExists = chkIsMaterialExists;
    this.txtGradeLibraryName = txtGradeLibraryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMaterialListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMaterialListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false lets the row pick up layout
    // parameters suited to that parent. Attaching, if asked for, happens in the next step; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.add_material_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMaterialListRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The check box is looked up before the text view. If both are missing, the message names only
    // chkIsMaterialExists.
    missingId: {
      id = R.id.chkIsMaterialExists;
      CheckBox chkIsMaterialExists = ViewBindings.findChildViewById(rootView, id);
      if (chkIsMaterialExists == null) {
        break missingId;
      }

      id = R.id.txtGradeLibraryName;
      TextView txtGradeLibraryName = ViewBindings.findChildViewById(rootView, id);
      if (txtGradeLibraryName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new AddMaterialListRowBinding((LinearLayout) rootView, chkIsMaterialExists,
          txtGradeLibraryName);
    }
    // The numeric id left by the break is turned into its resource name so the error says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
