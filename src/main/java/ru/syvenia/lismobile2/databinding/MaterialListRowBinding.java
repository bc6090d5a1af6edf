/*
 * Gives typed access to a material list row with copy and remove image buttons, an inner lytRow
 * layout, and TextViews for the material name and standart. Inflation goes through one overload
 * that inflates detached, attaches if asked and hands over to bind. bind resolves the five
 * children and either returns the holder or throws on the first missing id. Each instance keeps
 * the same buttons and texts bound for as long as it lives.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class MaterialListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are read as ImageButton; if the layout declares either id on a view of another
   * class, the lookup's result fails the cast at runtime.
   */
  @NonNull
  public final ImageButton btnCopyMaterial;

  @NonNull
  public final ImageButton btnRemoveMaterial;

  @NonNull
  public final LinearLayout lytRow;

  @NonNull
  public final TextView txtMaterialName;

  @NonNull
  public final TextView txtMaterialStandart;

  private MaterialListRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCopyMaterial, @NonNull ImageButton btnRemoveMaterial,
      @NonNull LinearLayout lytRow, @NonNull TextView txtMaterialName,
      @NonNull TextView txtMaterialStandart) {
    this.rootView = rootView;
    this.btnCopyMaterial = btnCopyMaterial;
    this.btnRemoveMaterial = btnRemoveMaterial;
    this.lytRow = lytRow;
    this.txtMaterialName = txtMaterialName;
    this.txtMaterialStandart = txtMaterialStandart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a root without a parent; callers add it themselves.
   */
  @NonNull
  public static MaterialListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps parent-derived layout parameters but leaves attaching to the
    // check below.
    View root = inflater.inflate(R.layout.material_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Checks run btnCopyMaterial, btnRemoveMaterial, lytRow, txtMaterialName, then
    // txtMaterialStandart.
    missingId: {
      id = R.id.btnCopyMaterial;
      ImageButton btnCopyMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyMaterial == null) {
        break missingId;
      }

      id = R.id.btnRemoveMaterial;
      ImageButton btnRemoveMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveMaterial == null) {
        break missingId;
      }

      id = R.id.lytRow;
      LinearLayout lytRow = ViewBindings.findChildViewById(rootView, id);
      if (lytRow == null) {
        break missingId;
      }

      id = R.id.txtMaterialName;
      TextView txtMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialName == null) {
        break missingId;
      }

      id = R.id.txtMaterialStandart;
      TextView txtMaterialStandart = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialStandart == null) {
        break missingId;
      }

      // All five views were found, so the constructor receives no null argument.
      return new MaterialListRowBinding((LinearLayout) rootView, btnCopyMaterial, btnRemoveMaterial,
          lytRow, txtMaterialName, txtMaterialStandart);
    }
    // All five checks share this error path; only the last assigned id differs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
