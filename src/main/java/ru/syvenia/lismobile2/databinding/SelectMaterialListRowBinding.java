/*
 * Binds the select_material_list_row layout to typed fields. inflate builds the view tree and
 * passes it to bind, which looks up txtMaterialName by ID and wraps it together with the
 * LinearLayout root. Both inflate overloads end in bind, so a layout without that text view fails
 * the same way whichever entry point is used.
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

public final class SelectMaterialListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtMaterialName;

  private SelectMaterialListRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtMaterialName) {
    this.rootView = rootView;
    this.txtMaterialName = txtMaterialName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectMaterialListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectMaterialListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching, so its layout params still come from parent. addView
    // below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.select_material_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectMaterialListRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the shared error path below, skipping
    // the return.
    missingId: {
      id = R.id.txtMaterialName;
      TextView txtMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaterialName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind expects a view whose root is that type, as in
      // this row layout.
      return new SelectMaterialListRowBinding((LinearLayout) rootView, txtMaterialName);
    }
    // Turns the numeric ID back into its resource name, so the exception message names the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
