/*
 * Binds a material set list row whose only required child is the txtMaterialSetName TextView under
 * a LinearLayout root. Both inflate overloads end in bind, which either wraps the two views or
 * throws naming the missing id.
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

public final class MaterialSetListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once by the constructor; bind ensures it is non-null.
   */
  @NonNull
  public final TextView txtMaterialSetName;

  private MaterialSetListRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtMaterialSetName) {
    this.rootView = rootView;
    this.txtMaterialSetName = txtMaterialSetName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialSetListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches only on request and only after inflating, using parent just for layout parameters;
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static MaterialSetListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_set_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialSetListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // With only one lookup, the break path can only report txtMaterialSetName.
    missingId: {
      id = R.id.txtMaterialSetName;
      TextView txtMaterialSetName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialSetName == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException at this cast.
      return new MaterialSetListRowBinding((LinearLayout) rootView, txtMaterialSetName);
    }
    // The message is built from the resource name, for example one ending in
    // id/txtMaterialSetName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
