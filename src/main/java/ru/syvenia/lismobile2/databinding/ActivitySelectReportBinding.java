/*
 * Binds the activity_select_report layout to a menu button, a RecyclerView of reports and a
 * TextView for the project name. inflate inflates the layout with attachment off, adds the root to
 * the parent when asked, and calls bind. bind finds the three children by id in order and
 * constructs the binding, or throws NullPointerException naming the first missing id.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

/**
 * Each public field is final and non-null once bind returns, so callers can use the fields without
 * checks.
 */
public final class ActivitySelectReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnMainMenu;

  @NonNull
  public final RecyclerView rcvReportList;

  @NonNull
  public final TextView txtProjectName;

  private ActivitySelectReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnMainMenu, @NonNull RecyclerView rcvReportList,
      @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.rcvReportList = rcvReportList;
    this.txtProjectName = txtProjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnMainMenu;
      ImageButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      // The id rcv_report_list differs in form from the field rcvReportList.
      id = R.id.rcv_report_list;
      RecyclerView rcvReportList = ViewBindings.findChildViewById(rootView, id);
      if (rcvReportList == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless rootView is a ConstraintLayout.
      return new ActivitySelectReportBinding((ConstraintLayout) rootView, btnMainMenu,
          rcvReportList, txtProjectName);
    }
    // If btnMainMenu is found but rcv_report_list is not, id still holds R.id.rcv_report_list
    // here, and txtProjectName is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
