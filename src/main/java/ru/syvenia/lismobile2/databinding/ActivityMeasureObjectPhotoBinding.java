/*
 * Binds the activity_measure_object_photo layout: a ConstraintLayout root holding a single CameraX
 * PreviewView with id cameraPreviewView. The inflate overloads build the tree and pass it to bind.
 * bind returns a binding only after finding that view, so cameraPreviewView is never null on an
 * instance.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityMeasureObjectPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView cameraPreviewView;

  private ActivityMeasureObjectPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView cameraPreviewView) {
    this.rootView = rootView;
    this.cameraPreviewView = cameraPreviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeasureObjectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeasureObjectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the returned view is its own root.
    // Attaching, if asked, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_measure_object_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeasureObjectPhotoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cameraPreviewView;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      return new ActivityMeasureObjectPhotoBinding((ConstraintLayout) rootView, cameraPreviewView);
    }
    // This is reached only by break. With one lookup, id is always R.id.cameraPreviewView, and the
    // message ends in its resource name, of the form :id/cameraPreviewView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
