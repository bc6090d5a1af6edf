/*
 * Binds the history screen layout R.layout.activity_show_history to typed fields. The inflate
 * overloads build the view tree, and bind then looks up thirteen required child views by ID and
 * passes them with the root to the private constructor. The fields cover the date range edits, the
 * measure navigation and export buttons, the table inside its ScrollView, and the label texts;
 * getRoot() returns the ConstraintLayout that contains them all. If any child is missing, binding
 * stops with a NullPointerException that names that resource, so a partly filled instance is never
 * created.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityShowHistoryBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed only through getRoot(); it is typed
   * ConstraintLayout because bind casts the inflated root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAllToCSV;

  @NonNull
  public final ImageButton btnMainMenu;

  @NonNull
  public final ImageButton btnNextMeasure;

  @NonNull
  public final ImageButton btnPrevMeasure;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final EditText editDateTimeEnd;

  @NonNull
  public final EditText editDateTimeStart;

  @NonNull
  public final TableLayout lytElements;

  @NonNull
  public final ScrollView scrollLytElements;

  @NonNull
  public final TextView txtGroupName;

  @NonNull
  public final TextView txtLabelName;

  @NonNull
  public final TextView txtMeasureIndex;

  @NonNull
  public final TextView txtMeasureTime;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor stores each reference exactly as given.
   */
  private ActivityShowHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAllToCSV, @NonNull ImageButton btnMainMenu,
      @NonNull ImageButton btnNextMeasure, @NonNull ImageButton btnPrevMeasure,
      @NonNull Button btnUpdate, @NonNull EditText editDateTimeEnd,
      @NonNull EditText editDateTimeStart, @NonNull TableLayout lytElements,
      @NonNull ScrollView scrollLytElements, @NonNull TextView txtGroupName,
      @NonNull TextView txtLabelName, @NonNull TextView txtMeasureIndex,
      @NonNull TextView txtMeasureTime) {
    this.rootView = rootView;
    this.btnAllToCSV = btnAllToCSV;
    this.btnMainMenu = btnMainMenu;
    this.btnNextMeasure = btnNextMeasure;
    this.btnPrevMeasure = btnPrevMeasure;
    this.btnUpdate = btnUpdate;
    this.editDateTimeEnd = editDateTimeEnd;
    this.editDateTimeStart = editDateTimeStart;
    this.lytElements = lytElements;
    this.scrollLytElements = scrollLytElements;
    this.txtGroupName = txtGroupName;
    this.txtLabelName = txtLabelName;
    this.txtMeasureIndex = txtMeasureIndex;
    this.txtMeasureTime = txtMeasureTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityShowHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; when it
   * is false, parent only supplies layout params for the root.
   */
  @NonNull
  public static ActivityShowHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the layout root itself rather than the
    // parent, which lets bind always receive the same view; attaching, when asked, is done by the
    // addView below.
    View root = inflater.inflate(R.layout.activity_show_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent, so
   * with several missing, this order decides which ID the exception names. A found view of a
   * different class than its field, or a root that is not a ConstraintLayout, throws
   * ClassCastException instead.
   */
  @NonNull
  public static ActivityShowHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any break skips the successful return and falls through to the error path,
    // with id still holding the ID that failed.
    missingId: {
      // id is assigned before every lookup so that, after a break, it names the view that was not
      // found.
      id = R.id.btnAllToCSV;
      ImageButton btnAllToCSV = ViewBindings.findChildViewById(rootView, id);
      if (btnAllToCSV == null) {
        break missingId;
      }

      id = R.id.btnMainMenu;
      ImageButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.btnNextMeasure;
      ImageButton btnNextMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMeasure == null) {
        break missingId;
      }

      id = R.id.btnPrevMeasure;
      ImageButton btnPrevMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMeasure == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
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

      id = R.id.lytElements;
      TableLayout lytElements = ViewBindings.findChildViewById(rootView, id);
      if (lytElements == null) {
        break missingId;
      }

      // The resource ID is scroll_lytElements while the field is scrollLytElements; the lookup
      // must use the layout's own spelling.
      id = R.id.scroll_lytElements;
      ScrollView scrollLytElements = ViewBindings.findChildViewById(rootView, id);
      if (scrollLytElements == null) {
        break missingId;
      }

      id = R.id.txtGroupName;
      TextView txtGroupName = ViewBindings.findChildViewById(rootView, id);
      if (txtGroupName == null) {
        break missingId;
      }

      id = R.id.txtLabelName;
      TextView txtLabelName = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelName == null) {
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

      // Reached only when all thirteen lookups returned non-null views.
      return new ActivityShowHistoryBinding((ConstraintLayout) rootView, btnAllToCSV, btnMainMenu,
          btnNextMeasure, btnPrevMeasure, btnUpdate, editDateTimeEnd, editDateTimeStart,
          lytElements, scrollLytElements, txtGroupName, txtLabelName, txtMeasureIndex,
          txtMeasureTime);
    }
    // getResourceName turns the numeric ID into its package:type/entry form; for example, a
    // missing btnUpdate gives a name ending in id/btnUpdate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
