/*
 * Binds a report list row with a remove image button and a report name TextView inside a
 * LinearLayout. The inflate overloads inflate detached, add the root to a parent if asked, and
 * call bind. bind finds btnRemove and then txtReportName before constructing the holder, and a
 * missing child ends binding with a NullPointerException naming its resource.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ReportListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind looks this id up only under this row's root, so views with the same id in other rows are
   * never matched.
   */
  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final TextView txtReportName;

  private ReportListRowBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnRemove,
      @NonNull TextView txtReportName) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.txtReportName = txtReportName;
  }

  /**
   * Returns the same root instance on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; when attachToParent is true the root is added afterwards,
   * and parent must not be null.
   */
  @NonNull
  public static ReportListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Example: a root lacking btnRemove breaks at once, so txtReportName is never looked up.
    missingId: {
      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.txtReportName;
      TextView txtReportName = ViewBindings.findChildViewById(rootView, id);
      if (txtReportName == null) {
        break missingId;
      }

      return new ReportListRowBinding((LinearLayout) rootView, btnRemove, txtReportName);
    }
    // getResourceName supplies the readable name used in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
