/*
 * Binds a project list row holding a remove image button and the project name TextView under a
 * LinearLayout. inflate creates the row and hands it to bind, which resolves the button and then
 * the name and throws on the first missing one. The resulting holder exposes both views as final
 * fields for the row's lifetime.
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

public final class ProjectListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null after bind; callers act on the remove button through this field.
   */
  @NonNull
  public final ImageButton btnRemoveProject;

  @NonNull
  public final TextView txtProjectName;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ProjectListRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnRemoveProject, @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.btnRemoveProject = btnRemoveProject;
    this.txtProjectName = txtProjectName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, since addView is then skipped.
   */
  @NonNull
  public static ProjectListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.project_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectListRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // The order is btnRemoveProject, then txtProjectName.
    missingId: {
      id = R.id.btnRemoveProject;
      ImageButton btnRemoveProject = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveProject == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a LinearLayout.
      return new ProjectListRowBinding((LinearLayout) rootView, btnRemoveProject, txtProjectName);
    }
    // Turns the failing id into its package:id/name form so the exception text names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
