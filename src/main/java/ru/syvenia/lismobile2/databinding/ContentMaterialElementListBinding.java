/*
 * Gives typed access to a button, a RecyclerView and five text views of the
 * content_material_element_list resource, whose root is a ConstraintLayout. Both inflate overloads
 * end in bind. bind looks up the seven children in a fixed order, leaves the labelled block at the
 * first missing one, and turns that id into a NullPointerException message. When every lookup
 * succeeds, all seven are passed to the private constructor. The resulting binding holds final
 * references that never change, and getRoot returns the same view that bind received.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentMaterialElementListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnShowAllElements;

  @NonNull
  public final RecyclerView rcvMaterialElementList;

  @NonNull
  public final TextView txtMaterialElementMaxConcentration;

  @NonNull
  public final TextView txtMaterialElementMinConcentration;

  @NonNull
  public final TextView txtMaterialElementName;

  @NonNull
  public final TextView txtMaterialElementSignificance;

  @NonNull
  public final TextView txtMaterialName;

  private ContentMaterialElementListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnShowAllElements, @NonNull RecyclerView rcvMaterialElementList,
      @NonNull TextView txtMaterialElementMaxConcentration,
      @NonNull TextView txtMaterialElementMinConcentration,
      @NonNull TextView txtMaterialElementName, @NonNull TextView txtMaterialElementSignificance,
      @NonNull TextView txtMaterialName) {
    this.rootView = rootView;
    this.btnShowAllElements = btnShowAllElements;
    this.rcvMaterialElementList = rcvMaterialElementList;
    this.txtMaterialElementMaxConcentration = txtMaterialElementMaxConcentration;
    this.txtMaterialElementMinConcentration = txtMaterialElementMinConcentration;
    this.txtMaterialElementName = txtMaterialElementName;
    this.txtMaterialElementSignificance = txtMaterialElementSignificance;
    this.txtMaterialName = txtMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMaterialElementListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no parent-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMaterialElementListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true, so the root is added to
    // the parent exactly once, by the addView call below. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.content_material_element_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMaterialElementListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The lookup order is the button, the RecyclerView, then the text views for maximum, minimum,
    // name, significance and material name. If only txtMaterialName is absent, six lookups succeed
    // first and the message then names txtMaterialName.
    missingId: {
      id = R.id.btnShowAllElements;
      Button btnShowAllElements = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllElements == null) {
        break missingId;
      }

      // The resource id is rcv_material_element_list in snake case, while the field is named
      // rcvMaterialElementList.
      id = R.id.rcv_material_element_list;
      RecyclerView rcvMaterialElementList = ViewBindings.findChildViewById(rootView, id);
      if (rcvMaterialElementList == null) {
        break missingId;
      }

      id = R.id.txtMaterialElementMaxConcentration;
      TextView txtMaterialElementMaxConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialElementMaxConcentration == null) {
        break missingId;
      }

      id = R.id.txtMaterialElementMinConcentration;
      TextView txtMaterialElementMinConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialElementMinConcentration == null) {
        break missingId;
      }

      id = R.id.txtMaterialElementName;
      TextView txtMaterialElementName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialElementName == null) {
        break missingId;
      }

      id = R.id.txtMaterialElementSignificance;
      TextView txtMaterialElementSignificance = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialElementSignificance == null) {
        break missingId;
      }

      id = R.id.txtMaterialName;
      TextView txtMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialName == null) {
        break missingId;
      }

      // The constructor takes the views in lookup order. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ContentMaterialElementListBinding((ConstraintLayout) rootView, btnShowAllElements,
          rcvMaterialElementList, txtMaterialElementMaxConcentration,
          txtMaterialElementMinConcentration, txtMaterialElementName,
          txtMaterialElementSignificance, txtMaterialName);
    }
    // Only a break reaches this line, so id holds the first view in check order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
