/*
 * Binds the activity_select_material layout to typed final fields: a ConstraintLayout holding a
 * header, a standards spinner, a name search field, two RecyclerViews and two buttons. The inflate
 * overloads inflate the layout and hand its root to bind. bind resolves the seven children in
 * field order and passes them to the private constructor, so a binding never exists with any field
 * unset. The first child that cannot be found ends the lookups and is reported by resource name in
 * a NullPointerException.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

/**
 * Holds the root plus seven public child references, all assigned once in the constructor.
 */
public final class ActivitySelectMaterialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddElementFilter;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final LinearLayout lytHeader;

  @NonNull
  public final RecyclerView rcvElementFilter;

  @NonNull
  public final RecyclerView rcvMaterialList;

  @NonNull
  public final Spinner spnStandarts;

  /**
   * Declared as EditText rather than TextView, so this view takes text input.
   */
  @NonNull
  public final EditText txtFindMaterialName;

  private ActivitySelectMaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddElementFilter, @NonNull ImageButton btnCancel,
      @NonNull LinearLayout lytHeader, @NonNull RecyclerView rcvElementFilter,
      @NonNull RecyclerView rcvMaterialList, @NonNull Spinner spnStandarts,
      @NonNull EditText txtFindMaterialName) {
    this.rootView = rootView;
    this.btnAddElementFilter = btnAddElementFilter;
    this.btnCancel = btnCancel;
    this.lytHeader = lytHeader;
    this.rcvElementFilter = rcvElementFilter;
    this.rcvMaterialList = rcvMaterialList;
    this.spnStandarts = spnStandarts;
    this.txtFindMaterialName = txtFindMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMaterialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAddElementFilter;
      // A Button here, while btnCancel is an ImageButton; changing either view's class in the
      // layout makes its assignment throw ClassCastException.
      Button btnAddElementFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnAddElementFilter == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.lytHeader;
      LinearLayout lytHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytHeader == null) {
        break missingId;
      }

      // The ids of both RecyclerViews use underscores while their fields are camel case, so the
      // ids to search for in the layout are rcv_element_filter and rcv_material_list.
      id = R.id.rcv_element_filter;
      RecyclerView rcvElementFilter = ViewBindings.findChildViewById(rootView, id);
      if (rcvElementFilter == null) {
        break missingId;
      }

      id = R.id.rcv_material_list;
      RecyclerView rcvMaterialList = ViewBindings.findChildViewById(rootView, id);
      if (rcvMaterialList == null) {
        break missingId;
      }

      id = R.id.spnStandarts;
      Spinner spnStandarts = ViewBindings.findChildViewById(rootView, id);
      if (spnStandarts == null) {
        break missingId;
      }

      id = R.id.txtFindMaterialName;
      EditText txtFindMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtFindMaterialName == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null; rootView must be a
      // ConstraintLayout or the cast throws.
      return new ActivitySelectMaterialBinding((ConstraintLayout) rootView, btnAddElementFilter,
          btnCancel, lytHeader, rcvElementFilter, rcvMaterialList, spnStandarts,
          txtFindMaterialName);
    }
    // For example, with btnAddElementFilter and btnCancel present but lytHeader absent, id is
    // R.id.lytHeader and the message ends with id/lytHeader; rcvElementFilter and the later views
    // are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
