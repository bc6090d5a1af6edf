/*
 * Binds the activity_measure_result layout, a ConstraintLayout root with sixteen required
 * children: eight ImageButtons, an ImageView, a TableLayout, a ProgressBar, a RelativeLayout and
 * four TextViews. The inflate overloads build the view tree and hand it to bind. bind resolves
 * every child by id in a fixed order and constructs the binding only when all sixteen are found,
 * so each public field is non-null on any instance. A single missing child makes bind throw with
 * that view's resource name rather than return a partial binding.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityMeasureResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eight ImageButton fields below are a main-menu button and three part buttons (new, next,
   * previous), each paired with a separate dummy button, plus a camera-switch button. All are
   * found by id, and none is given a listener here.
   */
  @NonNull
  public final ImageButton btnMainMenu;

  @NonNull
  public final ImageButton btnNewPart;

  @NonNull
  public final ImageButton btnNewPartDummy;

  @NonNull
  public final ImageButton btnNextPart;

  @NonNull
  public final ImageButton btnNextPartDummy;

  @NonNull
  public final ImageButton btnPrevPart;

  @NonNull
  public final ImageButton btnPrevPartDummy;

  @NonNull
  public final ImageButton btnSwitchCamera;

  /**
   * cameraView is a plain ImageView, not a preview widget, so anything shown in it has to be set
   * on it as an image by the caller.
   */
  @NonNull
  public final ImageView cameraView;

  @NonNull
  public final TableLayout lytElements;

  /**
   * pbHorizontal and rlProgressBarSet are bound independently; bind does not check how the two sit
   * in the hierarchy.
   */
  @NonNull
  public final ProgressBar pbHorizontal;

  @NonNull
  public final RelativeLayout rlProgressBarSet;

  @NonNull
  public final TextView txtErrors;

  @NonNull
  public final TextView txtPartLabel;

  @NonNull
  public final TextView txtPartName;

  @NonNull
  public final TextView txtProgressHorizontal;

  /**
   * Parameter order here must match the argument order in bind exactly. Most neighbours share a
   * type, so swapping two ImageButtons or two TextViews would compile and silently bind the wrong
   * views.
   */
  private ActivityMeasureResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnMainMenu, @NonNull ImageButton btnNewPart,
      @NonNull ImageButton btnNewPartDummy, @NonNull ImageButton btnNextPart,
      @NonNull ImageButton btnNextPartDummy, @NonNull ImageButton btnPrevPart,
      @NonNull ImageButton btnPrevPartDummy, @NonNull ImageButton btnSwitchCamera,
      @NonNull ImageView cameraView, @NonNull TableLayout lytElements,
      @NonNull ProgressBar pbHorizontal, @NonNull RelativeLayout rlProgressBarSet,
      @NonNull TextView txtErrors, @NonNull TextView txtPartLabel, @NonNull TextView txtPartName,
      @NonNull TextView txtProgressHorizontal) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.btnNewPart = btnNewPart;
    this.btnNewPartDummy = btnNewPartDummy;
    this.btnNextPart = btnNextPart;
    this.btnNextPartDummy = btnNextPartDummy;
    this.btnPrevPart = btnPrevPart;
    this.btnPrevPartDummy = btnPrevPartDummy;
    this.btnSwitchCamera = btnSwitchCamera;
    this.cameraView = cameraView;
    this.lytElements = lytElements;
    this.pbHorizontal = pbHorizontal;
    this.rlProgressBarSet = rlProgressBarSet;
    this.txtErrors = txtErrors;
    this.txtPartLabel = txtPartLabel;
    this.txtPartName = txtPartName;
    this.txtProgressHorizontal = txtProgressHorizontal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeasureResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeasureResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off makes inflate return the ConstraintLayout itself rather than
    // the parent. The parent still provides layout parameters, and addView attaches the root when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_measure_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeasureResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order. Any null result breaks out with id still holding that lookup's
    // id, so only the first missing view is reported even if several are absent.
    missingId: {
      id = R.id.btnMainMenu;
      ImageButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.btnNewPart;
      ImageButton btnNewPart = ViewBindings.findChildViewById(rootView, id);
      if (btnNewPart == null) {
        break missingId;
      }

      // The id btnNewPart_dummy keeps its underscore while the field is btnNewPartDummy, so
      // searching the code for one name will not find the other; the same holds for the other
      // dummy ids and the snake_case ids further down.
      id = R.id.btnNewPart_dummy;
      ImageButton btnNewPartDummy = ViewBindings.findChildViewById(rootView, id);
      if (btnNewPartDummy == null) {
        break missingId;
      }

      id = R.id.btnNextPart;
      ImageButton btnNextPart = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPart == null) {
        break missingId;
      }

      id = R.id.btnNextPart_dummy;
      ImageButton btnNextPartDummy = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPartDummy == null) {
        break missingId;
      }

      id = R.id.btnPrevPart;
      ImageButton btnPrevPart = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPart == null) {
        break missingId;
      }

      id = R.id.btnPrevPart_dummy;
      ImageButton btnPrevPartDummy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPartDummy == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.cameraView;
      ImageView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.lytElements;
      TableLayout lytElements = ViewBindings.findChildViewById(rootView, id);
      if (lytElements == null) {
        break missingId;
      }

      id = R.id.pb_horizontal;
      ProgressBar pbHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (pbHorizontal == null) {
        break missingId;
      }

      id = R.id.rl_progress_bar_set;
      RelativeLayout rlProgressBarSet = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBarSet == null) {
        break missingId;
      }

      id = R.id.txtErrors;
      TextView txtErrors = ViewBindings.findChildViewById(rootView, id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.txtPartLabel;
      TextView txtPartLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPartLabel == null) {
        break missingId;
      }

      id = R.id.txtPartName;
      TextView txtPartName = ViewBindings.findChildViewById(rootView, id);
      if (txtPartName == null) {
        break missingId;
      }

      id = R.id.txt_progress_horizontal;
      TextView txtProgressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressHorizontal == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise; this happens only after all sixteen lookups have passed.
      return new ActivityMeasureResultBinding((ConstraintLayout) rootView, btnMainMenu, btnNewPart,
          btnNewPartDummy, btnNextPart, btnNextPartDummy, btnPrevPart, btnPrevPartDummy,
          btnSwitchCamera, cameraView, lytElements, pbHorizontal, rlProgressBarSet, txtErrors,
          txtPartLabel, txtPartName, txtProgressHorizontal);
    }
    // For example, if txtErrors is absent but every earlier view exists, id is R.id.txtErrors and
    // the exception message ends in :id/txtErrors.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
