/*
 * Binds the add-measure-to-part layout to typed fields: four image buttons, a table of elements
 * and three text views under a ConstraintLayout root. The inflate overloads create the tree from
 * R.layout.activity_add_measure_to_part and hand its root to bind. bind resolves the children one
 * at a time in a fixed order and builds the instance only once all eight are found. Otherwise it
 * throws, naming the first id it could not find.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityAddMeasureToPartBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the incoming root to that type; a layout with
   * another root type fails at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnNextMeasure;

  @NonNull
  public final ImageButton btnOK;

  @NonNull
  public final ImageButton btnPrevMeasure;

  /**
   * Typed as TableLayout, so the view with id lytElements must be a TableLayout or a subclass.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TableLayout lytElements;

  @NonNull
  public final TextView txtGroupName;

  @NonNull
  public final TextView txtMeasureIndex;

  @NonNull
  public final TextView txtMeasureTime;

  /**
   * Only bind calls this, and always with non-null views in the same order as the fields.
   */
  private ActivityAddMeasureToPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull ImageButton btnNextMeasure,
      @NonNull ImageButton btnOK, @NonNull ImageButton btnPrevMeasure,
      @NonNull TableLayout lytElements, @NonNull TextView txtGroupName,
      @NonNull TextView txtMeasureIndex, @NonNull TextView txtMeasureTime) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNextMeasure = btnNextMeasure;
    this.btnOK = btnOK;
    this.btnPrevMeasure = btnPrevMeasure;
    this.lytElements = lytElements;
    this.txtGroupName = txtGroupName;
    this.txtMeasureIndex = txtMeasureIndex;
    this.txtMeasureTime = txtMeasureTime;
  }

  /**
   * Gives back the root given to bind, the ancestor of all the bound children.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent; the view is left detached and has no parent-derived
   * layout params.
   */
  @NonNull
  public static ActivityAddMeasureToPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because the addView call below
   * would otherwise throw NullPointerException.
   */
  @NonNull
  public static ActivityAddMeasureToPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent shape the root's layout params without adding
    // it. The explicit addView then attaches it only on request.
    View root = inflater.inflate(R.layout.activity_add_measure_to_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMeasureToPartBinding bind(@NonNull View rootView) {
    // Each step stores its id before looking it up, so when the loop of checks stops early the
    // message reports exactly the view that failed. For example, if btnCancel through lytElements
    // resolve but txtGroupName does not, txtGroupName's id is reported.
    int id;
    // A break from inside this block skips the return and reaches the exception code after it.
    missingId: {
      id = R.id.btnCancel;
      // A view is found only among rootView's children, never rootView itself; null means no
      // descendant carries the id.
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNextMeasure;
      ImageButton btnNextMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMeasure == null) {
        break missingId;
      }

      id = R.id.btnOK;
      ImageButton btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.btnPrevMeasure;
      ImageButton btnPrevMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMeasure == null) {
        break missingId;
      }

      id = R.id.lytElements;
      TableLayout lytElements = ViewBindings.findChildViewById(rootView, id);
      if (lytElements == null) {
        break missingId;
      }

      id = R.id.txtGroupName;
      TextView txtGroupName = ViewBindings.findChildViewById(rootView, id);
      if (txtGroupName == null) {
        break missingId;
      }

      id = R.id.txtMeasureIndex;
      TextView txtMeasureIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtMeasureIndex == null) {
        break missingId;
      }

      id = R.id.txtMeasureTime;
      TextView txtMeasureTime = ViewBindings.findChildViewById(rootView, id);
      if (txtMeasureTime == null) {
        break missingId;
      }

      return new ActivityAddMeasureToPartBinding((ConstraintLayout) rootView, btnCancel,
          btnNextMeasure, btnOK, btnPrevMeasure, lytElements, txtGroupName, txtMeasureIndex,
          txtMeasureTime);
    }
    // Converts the stored numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
