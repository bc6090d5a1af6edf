/*
 * Binds a menu item row with a header TextView and a description TextView inside a LinearLayout.
 * The inflate overloads build the tree and pass the root to bind. bind looks up the description
 * first and then the header, and returns a holder only when both exist. Callers set the two texts
 * through the public fields and add getRoot to their container.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class MenuItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtMenuItemDescription;

  /**
   * Looked up second in bind, so it is reported only when the description is present and the
   * header is not.
   */
  @NonNull
  public final TextView txtMenuItemHeader;

  private MenuItemRowBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMenuItemDescription,
      @NonNull TextView txtMenuItemHeader) {
    this.rootView = rootView;
    this.txtMenuItemDescription = txtMenuItemDescription;
    this.txtMenuItemHeader = txtMenuItemHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Does the same as the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static MenuItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true; the explicit addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.menu_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Example: a layout missing both TextViews reports txtMenuItemDescription, because that lookup
    // runs first and breaks.
    missingId: {
      id = R.id.txtMenuItemDescription;
      TextView txtMenuItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtMenuItemDescription == null) {
        break missingId;
      }

      id = R.id.txtMenuItemHeader;
      TextView txtMenuItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtMenuItemHeader == null) {
        break missingId;
      }

      return new MenuItemRowBinding((LinearLayout) rootView, txtMenuItemDescription,
          txtMenuItemHeader);
    }
    // id holds the id of the lookup that failed, which was assigned just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
