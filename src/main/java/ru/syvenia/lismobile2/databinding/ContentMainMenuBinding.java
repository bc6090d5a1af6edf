/*
 * Gives typed access to the connection buttons, the menu RecyclerView and three text views of the
 * content_main_menu resource, whose root is a ConstraintLayout. inflate creates the tree, attaches
 * it only when asked, and passes the root to bind. bind resolves seven children by id, one after
 * another, and each lookup must succeed before the next runs. The first one that fails ends the
 * sequence with a NullPointerException naming that view. A returned binding therefore has all
 * seven fields set and its root cast to ConstraintLayout.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentMainMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnectToDevice;

  @NonNull
  public final Button btnDisconnectFromDevice;

  @NonNull
  public final Button btnEmulator;

  @NonNull
  public final RecyclerView rcvMainMenu;

  @NonNull
  public final TextView txtConnectState;

  @NonNull
  public final TextView txtDeviceSerialNumber;

  @NonNull
  public final TextView txtProjectName;

  private ContentMainMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnectToDevice, @NonNull Button btnDisconnectFromDevice,
      @NonNull Button btnEmulator, @NonNull RecyclerView rcvMainMenu,
      @NonNull TextView txtConnectState, @NonNull TextView txtDeviceSerialNumber,
      @NonNull TextView txtProjectName) {
    this.rootView = rootView;
    this.btnConnectToDevice = btnConnectToDevice;
    this.btnDisconnectFromDevice = btnDisconnectFromDevice;
    this.btnEmulator = btnEmulator;
    this.rcvMainMenu = rcvMainMenu;
    this.txtConnectState = txtConnectState;
    this.txtDeviceSerialNumber = txtDeviceSerialNumber;
    this.txtProjectName = txtProjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. The root is attached afterwards
    // by addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The views are checked in this order: the three buttons, the RecyclerView, then the three
    // text views. If, for example, both btnEmulator and txtProjectName are absent, the break
    // happens at btnEmulator and only that name is reported.
    missingId: {
      id = R.id.btnConnectToDevice;
      Button btnConnectToDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectToDevice == null) {
        break missingId;
      }

      id = R.id.btnDisconnectFromDevice;
      Button btnDisconnectFromDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnectFromDevice == null) {
        break missingId;
      }

      id = R.id.btnEmulator;
      Button btnEmulator = ViewBindings.findChildViewById(rootView, id);
      if (btnEmulator == null) {
        break missingId;
      }

      // The resource id here is written in snake case, rcv_main_menu, while the field is
      // rcvMainMenu. Searching the layout for the field name will not find this id.
      id = R.id.rcv_main_menu;
      RecyclerView rcvMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (rcvMainMenu == null) {
        break missingId;
      }

      id = R.id.txtConnectState;
      TextView txtConnectState = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectState == null) {
        break missingId;
      }

      id = R.id.txtDeviceSerialNumber;
      TextView txtDeviceSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceSerialNumber == null) {
        break missingId;
      }

      id = R.id.txtProjectName;
      TextView txtProjectName = ViewBindings.findChildViewById(rootView, id);
      if (txtProjectName == null) {
        break missingId;
      }

      // The constructor arguments follow the same order as the lookups. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ContentMainMenuBinding((ConstraintLayout) rootView, btnConnectToDevice,
          btnDisconnectFromDevice, btnEmulator, rcvMainMenu, txtConnectState, txtDeviceSerialNumber,
          txtProjectName);
    }
    // The message uses the id held at the break, so it names the first missing view in check
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
