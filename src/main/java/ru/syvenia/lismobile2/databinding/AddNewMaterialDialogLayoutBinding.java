/*
 * Gives typed access to the button and the name field of the add_new_material_dialog_layout
 * resource, whose root is a ConstraintLayout. The single-argument inflate delegates to the
 * three-argument form, which inflates the layout, attaches it only on request, and then calls
 * bind. bind checks the children in a fixed order and throws on the first one it cannot find, so
 * callers only ever get a binding with both views set.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class AddNewMaterialDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCleartxtNewMaterialName;

  @NonNull
  public final EditText txtNewMaterialName;

  private AddNewMaterialDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCleartxtNewMaterialName, @NonNull EditText txtNewMaterialName) {
    this.rootView = rootView;
    this.btnCleartxtNewMaterialName = btnCleartxtNewMaterialName;
    this.txtNewMaterialName = txtNewMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNewMaterialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewMaterialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done separately, and that step
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.add_new_material_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNewMaterialDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The button is checked first and the EditText second. A layout missing both reports
    // btnCleartxtNewMaterialName, because the break happens before id is reassigned.
    missingId: {
      id = R.id.btnCleartxtNewMaterialName;
      Button btnCleartxtNewMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (btnCleartxtNewMaterialName == null) {
        break missingId;
      }

      id = R.id.txtNewMaterialName;
      EditText txtNewMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtNewMaterialName == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout root is not a ConstraintLayout.
      return new AddNewMaterialDialogLayoutBinding((ConstraintLayout) rootView,
          btnCleartxtNewMaterialName, txtNewMaterialName);
    }
    // The message joins the fixed prefix with the resource name of whichever id was current at the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
