/*
 * Binds the waiting sheet layout R.layout.activity_waiting_sheet to a bottom sheet LinearLayout, a
 * ProgressBar and a status TextView under a FrameLayout root. bind resolves bottom_sheet,
 * pb_progress and txtSyncFilesProcess in that order and throws a NullPointerException naming the
 * first absent ID. flWaitingSheet is not looked up at all, so it and getRoot() return the same
 * object.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityWaitingSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FrameLayout flWaitingSheet;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView txtSyncFilesProcess;

  private ActivityWaitingSheetBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull FrameLayout flWaitingSheet,
      @NonNull ProgressBar pbProgress, @NonNull TextView txtSyncFilesProcess) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.flWaitingSheet = flWaitingSheet;
    this.pbProgress = pbProgress;
    this.txtSyncFilesProcess = txtSyncFilesProcess;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaitingSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaitingSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_waiting_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to FrameLayout twice, once for flWaitingSheet and once for the constructor.
   * The first cast runs only after bottom_sheet is found, and either cast throws
   * ClassCastException if the inflated root is of another type.
   */
  @NonNull
  public static ActivityWaitingSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // The root view itself is the waiting sheet frame
      FrameLayout flWaitingSheet = (FrameLayout) rootView;

      // Lookups search only inside this binding's own root, so IDs that other layouts also use,
      // such as pb_progress, cannot resolve to views outside this tree.
      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.txtSyncFilesProcess;
      TextView txtSyncFilesProcess = ViewBindings.findChildViewById(rootView, id);
      if (txtSyncFilesProcess == null) {
        break missingId;
      }

      return new ActivityWaitingSheetBinding((FrameLayout) rootView, bottomSheet, flWaitingSheet,
          pbProgress, txtSyncFilesProcess);
    }
    // id holds the ID of the lookup that returned null; the flWaitingSheet step never assigns id,
    // so it can never be the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
