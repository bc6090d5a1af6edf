/*
 * Binds a material element list row: an outer LinearLayout, an inner lytRow, an active checkbox,
 * and three TextViews for the element name and its minimum and maximum concentrations. The two
 * inflate overloads share one path into bind. bind finds five required children in turn and stops
 * at the first missing one with a NullPointerException naming it. A returned instance keeps all
 * six view references fixed, so callers read the checkbox state and set texts through its fields.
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

public final class MaterialElementListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkIsMaterialElementActive;

  /**
   * A nested LinearLayout distinct from the root returned by getRoot; both live in the same tree.
   */
  @NonNull
  public final LinearLayout lytRow;

  @NonNull
  public final TextView txtMaterialElementMaxConcentration;

  @NonNull
  public final TextView txtMaterialElementMinConcentration;

  @NonNull
  public final TextView txtMaterialElementName;

  /**
   * Only stores references; no view is created or changed here.
   */
  private MaterialElementListRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkIsMaterialElementActive, @NonNull LinearLayout lytRow,
      @NonNull TextView txtMaterialElementMaxConcentration,
      @NonNull TextView txtMaterialElementMinConcentration,
      @NonNull TextView txtMaterialElementName) {
    this.rootView = rootView;
    this.chkIsMaterialElementActive = chkIsMaterialElementActive;
    this.lytRow = lytRow;
    this.txtMaterialElementMaxConcentration = txtMaterialElementMaxConcentration;
    this.txtMaterialElementMinConcentration = txtMaterialElementMinConcentration;
    this.txtMaterialElementName = txtMaterialElementName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialElementListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the addView call on it throws.
   */
  @NonNull
  public static MaterialElementListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_element_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialElementListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // The five lookups follow the order of the constructor's view arguments: checkbox, lytRow,
    // maximum, minimum, name.
    missingId: {
      id = R.id.chkIsMaterialElementActive;
      CheckBox chkIsMaterialElementActive = ViewBindings.findChildViewById(rootView, id);
      if (chkIsMaterialElementActive == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so lytRow must be a descendant, not the root
      // itself.
      id = R.id.lytRow;
      LinearLayout lytRow = ViewBindings.findChildViewById(rootView, id);
      if (lytRow == null) {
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

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new MaterialElementListRowBinding((LinearLayout) rootView,
          chkIsMaterialElementActive, lytRow, txtMaterialElementMaxConcentration,
          txtMaterialElementMinConcentration, txtMaterialElementName);
    }
    // Example: with lytRow missing, id equals R.id.lytRow and the message reads "Missing required
    // view with ID: " followed by the package:id/lytRow name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
