/*
 * Binds one filter element item: a row holding a close button, a spinner and two EditTexts for the
 * minimum and maximum concentration. The inflate overloads build the view tree from its layout and
 * hand the root to bind. bind resolves all four children in a fixed order and only then builds the
 * holder, whose fields never change. Callers read and write the widgets through the public fields
 * and place the row using getRoot.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class LytFilterElementItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Spinner spnElement1;

  @NonNull
  public final EditText txtElementMaxConcentration;

  @NonNull
  public final EditText txtElementMinConcentration;

  /**
   * Private, so an instance can only come from bind, which has already found every argument before
   * calling this.
   */
  private LytFilterElementItemBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Spinner spnElement1, @NonNull EditText txtElementMaxConcentration,
      @NonNull EditText txtElementMinConcentration) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.spnElement1 = spnElement1;
    this.txtElementMaxConcentration = txtElementMaxConcentration;
    this.txtElementMinConcentration = txtElementMinConcentration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root stays unattached and no parent applies the layout parameters
   * declared on the layout's root.
   */
  @NonNull
  public static LytFilterElementItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LytFilterElementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here; inflating detached and calling addView separately
    // still lets parent supply layout parameters.
    View root = inflater.inflate(R.layout.lyt_filter_element_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LytFilterElementItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Lookup order is btnClose, spnElement_1, the maximum field, then the minimum field; when
    // several are missing, only the first in this order is named.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The resource id is spnElement_1, while the field is spnElement1.
      id = R.id.spnElement_1;
      Spinner spnElement1 = ViewBindings.findChildViewById(rootView, id);
      if (spnElement1 == null) {
        break missingId;
      }

      id = R.id.txtElementMaxConcentration;
      EditText txtElementMaxConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtElementMaxConcentration == null) {
        break missingId;
      }

      id = R.id.txtElementMinConcentration;
      EditText txtElementMinConcentration = ViewBindings.findChildViewById(rootView, id);
      if (txtElementMinConcentration == null) {
        break missingId;
      }

      return new LytFilterElementItemBinding((LinearLayout) rootView, btnClose, spnElement1,
          txtElementMaxConcentration, txtElementMinConcentration);
    }
    // getResourceName turns the int id into a readable package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
