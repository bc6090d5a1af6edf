/*
 * Binds the file sync progress layout R.layout.activity_sync_files to its ProgressBar and status
 * TextView under a ConstraintLayout root. bind looks up pb_progress and then txtSyncFilesProcess,
 * and builds the instance only when both are present; otherwise it throws a NullPointerException
 * naming the missing ID.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivitySyncFilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView txtSyncFilesProcess;

  private ActivitySyncFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbProgress, @NonNull TextView txtSyncFilesProcess) {
    this.rootView = rootView;
    this.pbProgress = pbProgress;
    this.txtSyncFilesProcess = txtSyncFilesProcess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params, and it must be non-null when attachToParent is true because
   * addView is called on it.
   */
  @NonNull
  public static ActivitySyncFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sync_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncFilesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are missing, the message names pb_progress.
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

      return new ActivitySyncFilesBinding((ConstraintLayout) rootView, pbProgress,
          txtSyncFilesProcess);
    }
    // Converts id to its resource name so that the message shows a readable name instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
