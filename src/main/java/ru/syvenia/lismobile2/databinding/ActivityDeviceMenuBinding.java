/*
 * Exposes the device menu layout through typed fields for a floating action button, a RecyclerView
 * and a Toolbar under a CoordinatorLayout root. inflate builds the tree from
 * R.layout.activity_device_menu and always finishes through bind. bind looks up the three children
 * in order and throws on the first one it cannot find.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.syvenia.lismobile2.R;

public final class ActivityDeviceMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView rcvMainMenu;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only from bind, after all three children have been found.
   */
  private ActivityDeviceMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView rcvMainMenu,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.rcvMainMenu = rcvMainMenu;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for addView to succeed. Inflation itself
   * never attaches, so parent only contributes layout params unless attachment is requested.
   */
  @NonNull
  public static ActivityDeviceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceMenuBinding bind(@NonNull View rootView) {
    // Holds the id currently being resolved, so a failed lookup can name it. If fab is found but
    // rcv_main_menu is not, the message names rcv_main_menu and toolbar is never searched.
    int id;
    missingId: {
      id = R.id.fab;
      // findChildViewById looks below rootView and returns null when nothing matches.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rcv_main_menu;
      RecyclerView rcvMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (rcvMainMenu == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityDeviceMenuBinding((CoordinatorLayout) rootView, fab, rcvMainMenu, toolbar);
    }
    // Reached only by a break; it turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
