/*
 * Wraps the root ConstraintLayout of the content_device_select resource, exposing no child views.
 * inflate builds the tree, optionally attaches it, then calls bind, which only checks for null and
 * casts the root.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvenia.lismobile2.R;

public final class ContentDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentDeviceSelectBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDeviceSelectBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit null check is the only guard before the cast. A
    // null root reports "rootView" instead of a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ConstraintLayout throws ClassCastException here.
    return new ContentDeviceSelectBinding((ConstraintLayout) rootView);
  }
}
