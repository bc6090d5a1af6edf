/*
 * Gives typed access to the two check boxes and the two text fields of the
 * content_lis_import_measures resource, whose root is a ConstraintLayout. The one-argument inflate
 * passes a null parent to the three-argument form, which inflates the layout, attaches the root
 * only when asked, and forwards it to bind. bind resolves each child by id in a fixed order and
 * stops at the first one that is missing. The result is either a binding whose four view fields
 * are all non-null or a NullPointerException naming the absent view.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentLisImportMeasuresBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbReplaceExistMeasures;

  @NonNull
  public final CheckBox cbUpdateOnlyExistPatrs;

  @NonNull
  public final EditText editDateTimeEnd;

  @NonNull
  public final EditText editDateTimeStart;

  private ContentLisImportMeasuresBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbReplaceExistMeasures, @NonNull CheckBox cbUpdateOnlyExistPatrs,
      @NonNull EditText editDateTimeEnd, @NonNull EditText editDateTimeStart) {
    this.rootView = rootView;
    this.cbReplaceExistMeasures = cbReplaceExistMeasures;
    this.cbUpdateOnlyExistPatrs = cbUpdateOnlyExistPatrs;
    this.editDateTimeEnd = editDateTimeEnd;
    this.editDateTimeStart = editDateTimeStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLisImportMeasuresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLisImportMeasuresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false for attach lets the root pick up matching layout
    // parameters without being added. A null parent combined with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.content_lis_import_measures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLisImportMeasuresBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The lookup order is the two check boxes, then editDateTimeEnd, then editDateTimeStart. So a
    // layout lacking both date fields is reported as missing editDateTimeEnd, since the break
    // comes before id moves on to the start field.
    missingId: {
      id = R.id.cbReplaceExistMeasures;
      CheckBox cbReplaceExistMeasures = ViewBindings.findChildViewById(rootView, id);
      if (cbReplaceExistMeasures == null) {
        break missingId;
      }

      id = R.id.cbUpdateOnlyExistPatrs;
      CheckBox cbUpdateOnlyExistPatrs = ViewBindings.findChildViewById(rootView, id);
      if (cbUpdateOnlyExistPatrs == null) {
        break missingId;
      }

      id = R.id.editDateTimeEnd;
      EditText editDateTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (editDateTimeEnd == null) {
        break missingId;
      }

      id = R.id.editDateTimeStart;
      EditText editDateTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (editDateTimeStart == null) {
        break missingId;
      }

      // The constructor takes the views in the same order as the lookups above. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ContentLisImportMeasuresBinding((ConstraintLayout) rootView,
          cbReplaceExistMeasures, cbUpdateOnlyExistPatrs, editDateTimeEnd, editDateTimeStart);
    }
    // Only a break reaches this line, so id always names a view that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
