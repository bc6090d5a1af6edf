/*
 * Gives typed access to the spinner and the two text fields of the
 * add_material_element_dialog_layout resource, whose root is a ConstraintLayout. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each child by id and
 * either returns an instance with every field filled or throws. The fields are final and set once
 * by the private constructor, so the static methods are the only way to get an instance.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class AddMaterialElementDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner spnElements;

  @NonNull
  public final EditText txtEditElementMaxConcentration;

  @NonNull
  public final EditText txtEditElementMinConcentration;

  private AddMaterialElementDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spnElements, @NonNull EditText txtEditElementMaxConcentration,
      @NonNull EditText txtEditElementMinConcentration) {
    this.rootView = rootView;
    this.spnElements = spnElements;
    this.txtEditElementMaxConcentration = txtEditElementMaxConcentration;
    this.txtEditElementMinConcentration = txtEditElementMinConcentration;
  }

  /**
   * Returns the top-level view of the inflated tree, which is the same object that was handed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMaterialElementDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMaterialElementDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, even when attaching, so the parent only supplies layout
    // parameters and the addView below does the attaching. When attachToParent is true, parent
    // must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.add_material_element_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMaterialElementDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The lookups run in a fixed order: spinner, then maximum field, then minimum field. If both
    // concentration fields are absent, id still holds txtEditElementMaxConcentration when the
    // break happens, so only that name appears in the message.
    missingId: {
      id = R.id.spnElements;
      Spinner spnElements = ViewBindings.findChildViewById(rootView, id);
      if (spnElements == null) {
        break missingId;
      }

      id = R.id.txtEditElementMaxConcentration;
      EditText txtEditElementMaxConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtEditElementMaxConcentration == null) {
        break missingId;
      }

      id = R.id.txtEditElementMinConcentration;
      EditText txtEditElementMinConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtEditElementMinConcentration == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AddMaterialElementDialogLayoutBinding((ConstraintLayout) rootView, spnElements,
          txtEditElementMaxConcentration, txtEditElementMinConcentration);
    }
    // This is reached only through a break. getResourceName turns the numeric id back into a
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
