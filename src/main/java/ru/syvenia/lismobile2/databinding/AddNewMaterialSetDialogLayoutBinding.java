/*
 * Gives typed access to the single text field of the add_new_material_set_dialog_layout resource,
 * whose root is a ConstraintLayout. inflate builds and optionally attaches the tree, then bind
 * resolves the one child by id and throws NullPointerException if it is absent. Instances come
 * only from these static methods.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class AddNewMaterialSetDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText txtNewMaterialSetName;

  private AddNewMaterialSetDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText txtNewMaterialSetName) {
    this.rootView = rootView;
    this.txtNewMaterialSetName = txtNewMaterialSetName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNewMaterialSetDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewMaterialSetDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.add_new_material_set_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNewMaterialSetDialogLayoutBinding bind(@NonNull View rootView) {
    // With only one required view there is no sequence to break out of, so the missing-view check
    // is written inline.
    int id = R.id.txtNewMaterialSetName;
    EditText txtNewMaterialSetName = ViewBindings.findChildViewById(rootView, id);
    if (txtNewMaterialSetName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root has to be a ConstraintLayout, or this cast throws ClassCastException.
    return new AddNewMaterialSetDialogLayoutBinding((ConstraintLayout) rootView,
        txtNewMaterialSetName);
  }
}
