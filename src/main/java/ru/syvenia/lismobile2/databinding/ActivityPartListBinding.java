/*
 * Holds typed references to the views of the activity_part_list layout, so callers can use them
 * without their own lookups. Control enters through one of the inflate overloads, which inflate
 * the layout and hand its root to bind, or through bind directly with a root that is already
 * inflated. bind resolves each required child by id and passes them all to the private
 * constructor. Every field is final and set once, so the binding does not change after
 * construction. A root that is not a ConstraintLayout, or that lacks any listed child, makes bind
 * throw instead of returning a partial binding.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

/**
 * Exposes each required child of the layout as a public final field, one per view id that bind
 * resolves, and exposes the root through getRoot; all references are fixed when bind succeeds.
 */
public final class ActivityPartListBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and returned by getRoot; bind obtains it by casting the
   * view it was given, so it is the same object the caller passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAddMeasure;

  @NonNull
  public final ImageButton btnAllToCSV;

  @NonNull
  public final ImageButton btnEditDescription;

  @NonNull
  public final ImageButton btnMakePartPhoto;

  @NonNull
  public final ImageButton btnMakePartPhotoFromGallery;

  @NonNull
  public final ImageButton btnNextImage;

  @NonNull
  public final ImageButton btnNextMeasure;

  @NonNull
  public final ImageButton btnNextPart;

  @NonNull
  public final ImageButton btnPrevImage;

  @NonNull
  public final ImageButton btnPrevMeasure;

  @NonNull
  public final ImageButton btnPrevPart;

  @NonNull
  public final ImageButton btnRemoveMeasure;

  @NonNull
  public final ImageButton btnRemovePart;

  @NonNull
  public final ImageButton btnRemovePartPhoto;

  @NonNull
  public final ImageButton btnReport;

  @NonNull
  public final ImageButton btnRevert;

  @NonNull
  public final ImageView imgPartPhoto;

  @NonNull
  public final TableLayout lytElements;

  @NonNull
  public final LinearLayout lytMain;

  /**
   * Bound from the id scroll_lytElements; the field name is the camel-case form of that id, so
   * searching the code for the id will not find this field.
   */
  @NonNull
  public final ScrollView scrollLytElements;

  @NonNull
  public final Space spcRevert;

  @NonNull
  public final TextView txtMeasureIndex;

  @NonNull
  public final TextView txtMeasureTime;

  @NonNull
  public final TextView txtMediaIndex;

  @NonNull
  public final TextView txtPartDescription;

  @NonNull
  public final TextView txtPartIndex;

  @NonNull
  public final TextView txtPartLabel;

  @NonNull
  public final TextView txtPartName;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument was
   * found; arguments are stored as given, in the same order as the fields.
   */
  private ActivityPartListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAddMeasure, @NonNull ImageButton btnAllToCSV,
      @NonNull ImageButton btnEditDescription, @NonNull ImageButton btnMakePartPhoto,
      @NonNull ImageButton btnMakePartPhotoFromGallery, @NonNull ImageButton btnNextImage,
      @NonNull ImageButton btnNextMeasure, @NonNull ImageButton btnNextPart,
      @NonNull ImageButton btnPrevImage, @NonNull ImageButton btnPrevMeasure,
      @NonNull ImageButton btnPrevPart, @NonNull ImageButton btnRemoveMeasure,
      @NonNull ImageButton btnRemovePart, @NonNull ImageButton btnRemovePartPhoto,
      @NonNull ImageButton btnReport, @NonNull ImageButton btnRevert,
      @NonNull ImageView imgPartPhoto, @NonNull TableLayout lytElements,
      @NonNull LinearLayout lytMain, @NonNull ScrollView scrollLytElements,
      @NonNull Space spcRevert, @NonNull TextView txtMeasureIndex, @NonNull TextView txtMeasureTime,
      @NonNull TextView txtMediaIndex, @NonNull TextView txtPartDescription,
      @NonNull TextView txtPartIndex, @NonNull TextView txtPartLabel,
      @NonNull TextView txtPartName) {
    this.rootView = rootView;
    this.btnAddMeasure = btnAddMeasure;
    this.btnAllToCSV = btnAllToCSV;
    this.btnEditDescription = btnEditDescription;
    this.btnMakePartPhoto = btnMakePartPhoto;
    this.btnMakePartPhotoFromGallery = btnMakePartPhotoFromGallery;
    this.btnNextImage = btnNextImage;
    this.btnNextMeasure = btnNextMeasure;
    this.btnNextPart = btnNextPart;
    this.btnPrevImage = btnPrevImage;
    this.btnPrevMeasure = btnPrevMeasure;
    this.btnPrevPart = btnPrevPart;
    this.btnRemoveMeasure = btnRemoveMeasure;
    this.btnRemovePart = btnRemovePart;
    this.btnRemovePartPhoto = btnRemovePartPhoto;
    this.btnReport = btnReport;
    this.btnRevert = btnRevert;
    this.imgPartPhoto = imgPartPhoto;
    this.lytElements = lytElements;
    this.lytMain = lytMain;
    this.scrollLytElements = scrollLytElements;
    this.spcRevert = spcRevert;
    this.txtMeasureIndex = txtMeasureIndex;
    this.txtMeasureTime = txtMeasureTime;
    this.txtMediaIndex = txtMediaIndex;
    this.txtPartDescription = txtPartDescription;
    this.txtPartIndex = txtPartIndex;
    this.txtPartLabel = txtPartLabel;
    this.txtPartName = txtPartName;
  }

  /**
   * Returns the root view the binding was built from, the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout parameters declared on the layout's root
   * are not resolved against any parent.
   */
  @NonNull
  public static ActivityPartListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step; when attachToParent is true, parent must be
   * non-null, because the method dereferences it to add the root.
   */
  @NonNull
  public static ActivityPartListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view itself afterwards, so inflate
    // returns the layout root rather than the parent and bind receives the ConstraintLayout;
    // passing parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_part_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id, in field order, and builds the binding only
   * when all are present; rootView must be the layout root, since it is cast to ConstraintLayout.
   */
  @NonNull
  public static ActivityPartListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id and
    // skips the remaining lookups; only a full pass reaches the return inside.
    missingId: {
      id = R.id.btnAddMeasure;
      // findChildViewById searches the children of rootView and returns null rather than throwing
      // when nothing matches, which is what drives the break; a view of another class under this
      // id makes the assignment throw ClassCastException.
      ImageButton btnAddMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMeasure == null) {
        break missingId;
      }

      id = R.id.btnAllToCSV;
      ImageButton btnAllToCSV = ViewBindings.findChildViewById(rootView, id);
      if (btnAllToCSV == null) {
        break missingId;
      }

      id = R.id.btnEditDescription;
      ImageButton btnEditDescription = ViewBindings.findChildViewById(rootView, id);
      if (btnEditDescription == null) {
        break missingId;
      }

      id = R.id.btnMakePartPhoto;
      ImageButton btnMakePartPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnMakePartPhoto == null) {
        break missingId;
      }

      id = R.id.btnMakePartPhotoFromGallery;
      ImageButton btnMakePartPhotoFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnMakePartPhotoFromGallery == null) {
        break missingId;
      }

      id = R.id.btnNextImage;
      ImageButton btnNextImage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextImage == null) {
        break missingId;
      }

      id = R.id.btnNextMeasure;
      ImageButton btnNextMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMeasure == null) {
        break missingId;
      }

      id = R.id.btnNextPart;
      ImageButton btnNextPart = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPart == null) {
        break missingId;
      }

      id = R.id.btnPrevImage;
      ImageButton btnPrevImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevImage == null) {
        break missingId;
      }

      id = R.id.btnPrevMeasure;
      ImageButton btnPrevMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMeasure == null) {
        break missingId;
      }

      id = R.id.btnPrevPart;
      ImageButton btnPrevPart = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPart == null) {
        break missingId;
      }

      id = R.id.btnRemoveMeasure;
      ImageButton btnRemoveMeasure = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveMeasure == null) {
        break missingId;
      }

      id = R.id.btnRemovePart;
      ImageButton btnRemovePart = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePart == null) {
        break missingId;
      }

      id = R.id.btnRemovePartPhoto;
      ImageButton btnRemovePartPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePartPhoto == null) {
        break missingId;
      }

      id = R.id.btnReport;
      ImageButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnRevert;
      ImageButton btnRevert = ViewBindings.findChildViewById(rootView, id);
      if (btnRevert == null) {
        break missingId;
      }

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

      id = R.id.lytMain;
      LinearLayout lytMain = ViewBindings.findChildViewById(rootView, id);
      if (lytMain == null) {
        break missingId;
      }

      id = R.id.scroll_lytElements;
      ScrollView scrollLytElements = ViewBindings.findChildViewById(rootView, id);
      if (scrollLytElements == null) {
        break missingId;
      }

      id = R.id.spcRevert;
      Space spcRevert = ViewBindings.findChildViewById(rootView, id);
      if (spcRevert == null) {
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

      id = R.id.txtMediaIndex;
      TextView txtMediaIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtMediaIndex == null) {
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

      id = R.id.txtPartName;
      TextView txtPartName = ViewBindings.findChildViewById(rootView, id);
      if (txtPartName == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout, so bind accepts only the layout's own root.
      return new ActivityPartListBinding((ConstraintLayout) rootView, btnAddMeasure, btnAllToCSV,
          btnEditDescription, btnMakePartPhoto, btnMakePartPhotoFromGallery, btnNextImage,
          btnNextMeasure, btnNextPart, btnPrevImage, btnPrevMeasure, btnPrevPart, btnRemoveMeasure,
          btnRemovePart, btnRemovePartPhoto, btnReport, btnRevert, imgPartPhoto, lytElements,
          lytMain, scrollLytElements, spcRevert, txtMeasureIndex, txtMeasureTime, txtMediaIndex,
          txtPartDescription, txtPartIndex, txtPartLabel, txtPartName);
    }
    // Only the first missing view is reported: for example, if btnAddMeasure is present but
    // btnAllToCSV is absent, id holds R.id.btnAllToCSV here and the name resolves to a string
    // ending in id/btnAllToCSV.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view with NullPointerException rather than returning null, which keeps
    // the @NonNull return type honest, so callers see one exception type for every absent child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
