/*
 * Wraps the standarts_dropdown_item layout, whose ConstraintLayout root is the only view it
 * exposes. inflate creates the view and hands it to bind, which checks for null and casts. No
 * child views are looked up, so bind succeeds for any non-null ConstraintLayout.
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

public final class StandartsDropdownItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private StandartsDropdownItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandartsDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandartsDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.standarts_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandartsDropdownItemBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this explicit check stops a binding from being built with a
    // null root and names the argument in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StandartsDropdownItemBinding((ConstraintLayout) rootView);
  }
}
