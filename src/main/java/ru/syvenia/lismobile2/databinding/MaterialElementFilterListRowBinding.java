/*
 * Holds the views of one element filter row: a remove button and three TextViews for the name and
 * the minimum and maximum concentrations. inflate builds the layout and passes the root to bind.
 * bind checks the four required ids in order and jumps to a shared error path on the first one not
 * found; otherwise it constructs the holder. The fields never change after construction, so a
 * caller can keep one instance per row view and update its texts directly.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class MaterialElementFilterListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public, final and non-null, so callers act on the button through this field without searching
   * the tree again.
   */
  @NonNull
  public final Button btnRemoveElementFilter;

  @NonNull
  public final TextView txtMaterialElementMaxConcentration;

  @NonNull
  public final TextView txtMaterialElementMinConcentration;

  @NonNull
  public final TextView txtMaterialElementName;

  private MaterialElementFilterListRowBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRemoveElementFilter, @NonNull TextView txtMaterialElementMaxConcentration,
      @NonNull TextView txtMaterialElementMinConcentration,
      @NonNull TextView txtMaterialElementName) {
    this.rootView = rootView;
    this.btnRemoveElementFilter = btnRemoveElementFilter;
    this.txtMaterialElementMaxConcentration = txtMaterialElementMaxConcentration;
    this.txtMaterialElementMinConcentration = txtMaterialElementMinConcentration;
    this.txtMaterialElementName = txtMaterialElementName;
  }

  /**
   * Returns the LinearLayout root, the view a caller adds to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached root; it does the same as inflate(inflater, null, false).
   */
  @NonNull
  public static MaterialElementFilterListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialElementFilterListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attaching is left to the flag check, so bind receives the same
    // root either way.
    View root = inflater.inflate(R.layout.material_element_filter_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialElementFilterListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Example: if the row's layout lacks txtMaterialElementMaxConcentration, the block breaks at
    // the second check with id still holding that id, and the method throws naming it.
    missingId: {
      id = R.id.btnRemoveElementFilter;
      Button btnRemoveElementFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveElementFilter == null) {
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

      // Reached only when all four lookups returned non-null views.
      return new MaterialElementFilterListRowBinding((LinearLayout) rootView,
          btnRemoveElementFilter, txtMaterialElementMaxConcentration,
          txtMaterialElementMinConcentration, txtMaterialElementName);
    }
    // id is assigned before each lookup and so before any break, which means it names the view
    // whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
