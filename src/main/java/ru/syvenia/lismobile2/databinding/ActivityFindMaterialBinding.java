/*
 * Gives typed access to the find-material screen: two RecyclerViews, a Toolbar, an EditText and a
 * label under a CoordinatorLayout root. The inflate overloads build the tree from
 * R.layout.activity_find_material and always end in bind. bind resolves the five children in a
 * fixed order and returns a fully populated instance. If any child is absent it throws, so no
 * field of a returned instance is null.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityFindMaterialBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts whatever view it receives to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rcvFindMaterialLibraryList;

  @NonNull
  public final RecyclerView rcvFindMaterialList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Must be an EditText or subclass in the layout, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final EditText txtFindMaterialName;

  @NonNull
  public final TextView txtFindMaterialNameLabel;

  /**
   * Called only from bind, with every view already checked for null.
   */
  private ActivityFindMaterialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rcvFindMaterialLibraryList,
      @NonNull RecyclerView rcvFindMaterialList, @NonNull Toolbar toolbar,
      @NonNull EditText txtFindMaterialName, @NonNull TextView txtFindMaterialNameLabel) {
    this.rootView = rootView;
    this.rcvFindMaterialLibraryList = rcvFindMaterialLibraryList;
    this.rcvFindMaterialList = rcvFindMaterialList;
    this.toolbar = toolbar;
    this.txtFindMaterialName = txtFindMaterialName;
    this.txtFindMaterialNameLabel = txtFindMaterialNameLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  @NonNull
  public static ActivityFindMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent works only with attachToParent false, because the addView call needs a real
   * parent.
   */
  @NonNull
  public static ActivityFindMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the manual addView below attaches only when
    // requested, while parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_find_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindMaterialBinding bind(@NonNull View rootView) {
    // Records the id of each lookup in turn, so a failure reports the first absent view. For
    // example, if the two RecyclerViews and the toolbar resolve but txtFindMaterialName does not,
    // that id appears in the message and the label is never searched.
    int id;
    // Any break jumps past the return to the exception code after the block.
    missingId: {
      id = R.id.rcv_find_material_library_list;
      // findChildViewById checks descendants of rootView only and returns null when none has the
      // id.
      RecyclerView rcvFindMaterialLibraryList = ViewBindings.findChildViewById(rootView, id);
      if (rcvFindMaterialLibraryList == null) {
        break missingId;
      }

      id = R.id.rcv_find_material_list;
      RecyclerView rcvFindMaterialList = ViewBindings.findChildViewById(rootView, id);
      if (rcvFindMaterialList == null) {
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

      id = R.id.txtFindMaterialNameLabel;
      TextView txtFindMaterialNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtFindMaterialNameLabel == null) {
        break missingId;
      }

      return new ActivityFindMaterialBinding((CoordinatorLayout) rootView,
          rcvFindMaterialLibraryList, rcvFindMaterialList, toolbar, txtFindMaterialName,
          txtFindMaterialNameLabel);
    }
    // getResourceName runs only on the failure path and turns the numeric id into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
