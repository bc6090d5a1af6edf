/*
 * Binds the report's simple part layout: a ConstraintLayout holding a part photo, a TableLayout
 * named lytElements, and five TextViews for the footer, measure time, part description, part name
 * and project name. Inflation routes through bind, which resolves these seven children one after
 * another and throws on the first missing id. Because of that, a returned instance never has a
 * null field. Unlike the list rows, the root is a ConstraintLayout, and getRoot returns it typed
 * as one.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ReportSimplePartLayoutBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind; changing the layout's root element means
   * changing both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPartPhoto;

  /**
   * The only container child bound here; filling its contents is left to the caller.
   */
  @NonNull
  public final TableLayout lytElements;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final TextView txtMeasureTime;

  @NonNull
  public final TextView txtPartDescription;

  @NonNull
  public final TextView txtPartName;

  @NonNull
  public final TextView txtProjectName;

  /**
   * Takes the root plus seven children; the argument order follows the lookup order in bind.
   */
  private ReportSimplePartLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgPartPhoto, @NonNull TableLayout lytElements,
      @NonNull TextView txtFooter, @NonNull TextView txtMeasureTime,
      @NonNull TextView txtPartDescription, @NonNull TextView txtPartName,
      @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.imgPartPhoto = imgPartPhoto;
    this.lytElements = lytElements;
    this.txtFooter = txtFooter;
    this.txtMeasureTime = txtMeasureTime;
    this.txtPartDescription = txtPartDescription;
    this.txtPartName = txtPartName;
    this.txtProjectName = txtProjectName;
  }

  /**
   * Covariant override, so callers get a ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters declared on the layout's root are not applied by a
   * parent.
   */
  @NonNull
  public static ReportSimplePartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportSimplePartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters, while attaching waits for the flag check.
    View root = inflater.inflate(R.layout.report_simple_part_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportSimplePartLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Lookups run photo, elements table, footer, measure time, description, part name, then
    // project name; the earliest missing one is the one reported.
    missingId: {
      // Example: if only txtPartName is absent, five lookups succeed and the sixth breaks, so the
      // message names txtPartName and txtProjectName is never checked.
      id = R.id.imgPartPhoto;
      ImageView imgPartPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPartPhoto == null) {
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

      id = R.id.txtPartName;
      TextView txtPartName = ViewBindings.findChildViewById(rootView, id);
      if (txtPartName == null) {
        break missingId;
      }

      // Last lookup; getting past it means all seven children were found.
      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // Construction happens only after every lookup has passed, so no field is null.
      return new ReportSimplePartLayoutBinding((ConstraintLayout) rootView, imgPartPhoto,
          lytElements, txtFooter, txtMeasureTime, txtPartDescription, txtPartName, txtProjectName);
    }
    // Example message: "Missing required view with ID: " followed by a name ending in id/txtFooter
    // when the footer is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
