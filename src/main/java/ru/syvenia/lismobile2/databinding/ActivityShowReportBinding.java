/*
 * Binds the report screen layout R.layout.activity_show_report to seventeen typed child views plus
 * its ConstraintLayout root. Both inflate overloads build the tree and delegate to bind, which
 * resolves each child by resource ID in the same order as the fields and creates the instance only
 * once all of them are present. The first missing ID ends binding with a NullPointerException that
 * carries that ID's resource name. The fields cover the part navigation, save and cancel buttons,
 * a GridLayout for images, a TableLayout of elements, and text views for the project, part,
 * material, time and footer.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityShowReportBinding implements ViewBinding {
  /**
   * The layout's top ConstraintLayout, returned by getRoot(); it is a different view from the
   * public RootView field despite the similar name.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout found inside the root under the ID _root_view. It differs from rootView only by
   * its capital R, so using one in place of the other still compiles but points at a different
   * view.
   */
  @NonNull
  public final LinearLayout RootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnNextPart;

  @NonNull
  public final ImageButton btnPrevPart;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final GridLayout imagesLayout;

  @NonNull
  public final LinearLayout llPrevNext;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final TableLayout lytElements;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final TextView txtMeasureTime;

  @NonNull
  public final TextView txtPartDescription;

  @NonNull
  public final TextView txtPartIndex;

  @NonNull
  public final TextView txtPartLabel;

  @NonNull
  public final TextView txtPartMaterialName;

  @NonNull
  public final TextView txtPartName;

  @NonNull
  public final TextView txtProjectName;

  /**
   * Receives views that bind has already checked for null and stores each reference as given.
   */
  private ActivityShowReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout RootView, @NonNull ImageButton btnCancel,
      @NonNull ImageButton btnNextPart, @NonNull ImageButton btnPrevPart,
      @NonNull ImageButton btnSave, @NonNull GridLayout imagesLayout,
      @NonNull LinearLayout llPrevNext, @NonNull LinearLayout lytContent,
      @NonNull TableLayout lytElements, @NonNull TextView txtFooter,
      @NonNull TextView txtMeasureTime, @NonNull TextView txtPartDescription,
      @NonNull TextView txtPartIndex, @NonNull TextView txtPartLabel,
      @NonNull TextView txtPartMaterialName, @NonNull TextView txtPartName,
      @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.RootView = RootView;
    this.btnCancel = btnCancel;
    this.btnNextPart = btnNextPart;
    this.btnPrevPart = btnPrevPart;
    this.btnSave = btnSave;
    this.imagesLayout = imagesLayout;
    this.llPrevNext = llPrevNext;
    this.lytContent = lytContent;
    this.lytElements = lytElements;
    this.txtFooter = txtFooter;
    this.txtMeasureTime = txtMeasureTime;
    this.txtPartDescription = txtPartDescription;
    this.txtPartIndex = txtPartIndex;
    this.txtPartLabel = txtPartLabel;
    this.txtPartMaterialName = txtPartMaterialName;
    this.txtPartName = txtPartName;
    this.txtProjectName = txtProjectName;
  }

  /**
   * The return type is narrowed to ConstraintLayout, so callers can use layout-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent used only for layout params, then attaches by hand; passing
   * attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static ActivityShowReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the seventeen IDs in field order and breaks out of the labelled block at the first null
   * lookup. The cast to ConstraintLayout throws ClassCastException if bind is given a root of
   * another type.
   */
  @NonNull
  public static ActivityShowReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // _root_view is checked first, so a layout that lacks it fails here before any other child
      // is examined, and the exception names that ID.
      id = R.id._root_view;
      LinearLayout RootView = ViewBindings.findChildViewById(rootView, id);
      if (RootView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNextPart;
      ImageButton btnNextPart = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPart == null) {
        break missingId;
      }

      id = R.id.btnPrevPart;
      ImageButton btnPrevPart = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPart == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Typed as GridLayout: if the layout declares a different view class under imagesLayout, the
      // assignment fails with ClassCastException rather than taking the missing-view path.
      id = R.id.imagesLayout;
      GridLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.llPrevNext;
      LinearLayout llPrevNext = ViewBindings.findChildViewById(rootView, id);
      if (llPrevNext == null) {
        break missingId;
      }

      id = R.id.lytContent;
      LinearLayout lytContent = ViewBindings.findChildViewById(rootView, id);
      if (lytContent == null) {
        break missingId;
      }

      id = R.id.lytElements;
      TableLayout lytElements = ViewBindings.findChildViewById(rootView, id);
      if (lytElements == null) {
        break missingId;
      }

      id = R.id.txtFooter;
      TextView txtFooter = ViewBindings.findChildViewById(rootView, id);
      if (txtFooter == null) {
        break missingId;
      }

      id = R.id.txtMeasureTime;
      TextView txtMeasureTime = ViewBindings.findChildViewById(rootView, id);
      if (txtMeasureTime == null) {
        break missingId;
      }

      id = R.id.txtPartDescription;
      TextView txtPartDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPartDescription == null) {
        break missingId;
      }

      id = R.id.txtPartIndex;
      TextView txtPartIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtPartIndex == null) {
        break missingId;
      }

      id = R.id.txtPartLabel;
      TextView txtPartLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPartLabel == null) {
        break missingId;
      }

      id = R.id.txtPartMaterialName;
      TextView txtPartMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (txtPartMaterialName == null) {
        break missingId;
      }

      id = R.id.txtPartName;
      TextView txtPartName = ViewBindings.findChildViewById(rootView, id);
      if (txtPartName == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // Reached only when every lookup was non-null, which is what the @NonNull field annotations
      // rely on.
      return new ActivityShowReportBinding((ConstraintLayout) rootView, RootView, btnCancel,
          btnNextPart, btnPrevPart, btnSave, imagesLayout, llPrevNext, lytContent, lytElements,
          txtFooter, txtMeasureTime, txtPartDescription, txtPartIndex, txtPartLabel,
          txtPartMaterialName, txtPartName, txtProjectName);
    }
    // id still holds the last ID tried, which is the one that came back null; getResourceName
    // gives its readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
