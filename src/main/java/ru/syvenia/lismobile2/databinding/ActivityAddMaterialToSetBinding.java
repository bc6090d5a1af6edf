/*
 * Gives typed access to the views of the add-material-to-set screen, so callers avoid repeated id
 * lookups. Both inflate overloads build the tree from R.layout.activity_add_material_to_set and
 * pass its root to bind. bind finds seven child views by id and stores them, together with the
 * root, in one immutable instance. If any lookup fails, bind throws instead of returning, so a
 * returned instance never holds a null view.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.syvenia.lismobile2.R;

public final class ActivityAddMaterialToSetBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts it to CoordinatorLayout, so the layout's outermost
   * element must be that type or the cast throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnAddElementFilter;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView rcvElementFilter;

  @NonNull
  public final RecyclerView rcvFindMaterialList;

  @NonNull
  public final Spinner spnStandarts;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText txtFindMaterialName;

  /**
   * Private, so the only way to get an instance is through bind, which calls this only after every
   * lookup has succeeded.
   */
  private ActivityAddMaterialToSetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnAddElementFilter, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView rcvElementFilter, @NonNull RecyclerView rcvFindMaterialList,
      @NonNull Spinner spnStandarts, @NonNull Toolbar toolbar,
      @NonNull EditText txtFindMaterialName) {
    this.rootView = rootView;
    this.btnAddElementFilter = btnAddElementFilter;
    this.fab = fab;
    this.rcvElementFilter = rcvElementFilter;
    this.rcvFindMaterialList = rcvFindMaterialList;
    this.spnStandarts = spnStandarts;
    this.toolbar = toolbar;
    this.txtFindMaterialName = txtFindMaterialName;
  }

  /**
   * Returns the exact view bind received; every public field is a descendant of it.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout parameters from a parent.
   */
  @NonNull
  public static ActivityAddMaterialToSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityAddMaterialToSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching, when asked for, happens through
    // addView afterwards, while parent still supplies layout params for the root here.
    View root = inflater.inflate(R.layout.activity_add_material_to_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMaterialToSetBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a failure it holds the first absent id in this order.
    // For example, if the button and fab are found but rcv_element_filter is not, that id is
    // reported and the later views are never searched.
    int id;
    // Every break leaves this labelled block, skips the constructor and falls through to the throw
    // below.
    missingId: {
      id = R.id.btnAddElementFilter;
      // findChildViewById searches the children of rootView rather than rootView itself and yields
      // null when no view has the id.
      Button btnAddElementFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnAddElementFilter == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rcv_element_filter;
      RecyclerView rcvElementFilter = ViewBindings.findChildViewById(rootView, id);
      if (rcvElementFilter == null) {
        break missingId;
      }

      id = R.id.rcv_find_material_list;
      RecyclerView rcvFindMaterialList = ViewBindings.findChildViewById(rootView, id);
      if (rcvFindMaterialList == null) {
        break missingId;
      }

      id = R.id.spnStandarts;
      Spinner spnStandarts = ViewBindings.findChildViewById(rootView, id);
      if (spnStandarts == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtFindMaterialName;
      EditText txtFindMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtFindMaterialName == null) {
        break missingId;
      }

      return new ActivityAddMaterialToSetBinding((CoordinatorLayout) rootView, btnAddElementFilter,
          fab, rcvElementFilter, rcvFindMaterialList, spnStandarts, toolbar, txtFindMaterialName);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable; it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
