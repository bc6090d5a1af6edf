/*
 * Binds the start menu layout R.layout.activity_start_menu, whose root is a CoordinatorLayout, to
 * ten typed children. These are the connect, disconnect and privacy policy buttons, two
 * RecyclerViews for the menus, a Spinner and four text views. inflate builds the tree and bind
 * resolves each child by ID, returning an instance only when all ten exist; otherwise it throws a
 * NullPointerException naming the first one absent. Every field is final and set once, so a
 * binding always refers to the view tree it was made from.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityStartMenuBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed CoordinatorLayout because bind casts to that type; getRoot()
   * returns it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnConnectToDevice;

  @NonNull
  public final Button btnDisconnectFromDevice;

  @NonNull
  public final Button btnPrivacyPolicy;

  @NonNull
  public final RecyclerView rcvDeviceMenu;

  @NonNull
  public final RecyclerView rcvMainMenu;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView txtConnectState;

  @NonNull
  public final TextView txtCopyright;

  @NonNull
  public final TextView txtDeviceSerialNumber;

  @NonNull
  public final TextView txtVersionLabel;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument reaching it is null.
   */
  private ActivityStartMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnConnectToDevice, @NonNull Button btnDisconnectFromDevice,
      @NonNull Button btnPrivacyPolicy, @NonNull RecyclerView rcvDeviceMenu,
      @NonNull RecyclerView rcvMainMenu, @NonNull Spinner spinner,
      @NonNull TextView txtConnectState, @NonNull TextView txtCopyright,
      @NonNull TextView txtDeviceSerialNumber, @NonNull TextView txtVersionLabel) {
    this.rootView = rootView;
    this.btnConnectToDevice = btnConnectToDevice;
    this.btnDisconnectFromDevice = btnDisconnectFromDevice;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.rcvDeviceMenu = rcvDeviceMenu;
    this.rcvMainMenu = rcvMainMenu;
    this.spinner = spinner;
    this.txtConnectState = txtConnectState;
    this.txtCopyright = txtCopyright;
    this.txtDeviceSerialNumber = txtDeviceSerialNumber;
    this.txtVersionLabel = txtVersionLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the result is detached, and its root has no layout params
   * from a container.
   */
  @NonNull
  public static ActivityStartMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root even when a
    // parent is given; attachment then happens through addView when requested.
    View root = inflater.inflate(R.layout.activity_start_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup must succeed before the next one runs, so when several IDs are absent, only the
   * earliest in this order is reported.
   */
  @NonNull
  public static ActivityStartMenuBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.btnPrivacyPolicy;
      Button btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      // The RecyclerView IDs use underscores (rcv_device_menu, rcv_main_menu) while the fields use
      // camelCase; the lookups must use the layout's spelling.
      id = R.id.rcv_device_menu;
      RecyclerView rcvDeviceMenu = ViewBindings.findChildViewById(rootView, id);
      if (rcvDeviceMenu == null) {
        break missingId;
      }

      id = R.id.rcv_main_menu;
      RecyclerView rcvMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (rcvMainMenu == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.txtConnectState;
      TextView txtConnectState = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectState == null) {
        break missingId;
      }

      id = R.id.txtCopyright;
      TextView txtCopyright = ViewBindings.findChildViewById(rootView, id);
      if (txtCopyright == null) {
        break missingId;
      }

      id = R.id.txtDeviceSerialNumber;
      TextView txtDeviceSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceSerialNumber == null) {
        break missingId;
      }

      id = R.id.txtVersionLabel;
      TextView txtVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout.
      return new ActivityStartMenuBinding((CoordinatorLayout) rootView, btnConnectToDevice,
          btnDisconnectFromDevice, btnPrivacyPolicy, rcvDeviceMenu, rcvMainMenu, spinner,
          txtConnectState, txtCopyright, txtDeviceSerialNumber, txtVersionLabel);
    }
    // Reached only through a break, with id naming the failed lookup; for example, if txtCopyright
    // is missing, the message ends with id/txtCopyright.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
