/*
 * Binds the activity_project_list layout to its RecyclerView of projects and a TextView for the
 * project name. Either inflate overload inflates the layout with attachment off, optionally adds
 * the root to the parent, and calls bind. bind looks up both children in turn and constructs the
 * binding only when both exist; otherwise it throws NullPointerException with the resource name of
 * the first missing id.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityProjectListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvProjectList;

  @NonNull
  public final TextView txtProjectName;

  private ActivityProjectListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvProjectList, @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.rcvProjectList = rcvProjectList;
    this.txtProjectName = txtProjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_project_list, parent, false);
    // Needs a non-null parent when true, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The id is rcv_project_list while the field is rcvProjectList; renaming the id in the
      // layout removes this R constant, so the reference here must change with it.
      id = R.id.rcv_project_list;
      RecyclerView rcvProjectList = ViewBindings.findChildViewById(rootView, id);
      if (rcvProjectList == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ActivityProjectListBinding((ConstraintLayout) rootView, rcvProjectList,
          txtProjectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
