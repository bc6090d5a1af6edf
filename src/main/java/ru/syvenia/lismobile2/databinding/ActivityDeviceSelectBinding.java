/*
 * Binds the device selection layout, two buttons and one text field under a ConstraintLayout root,
 * to typed fields. inflate produces the tree from R.layout.activity_device_select and delegates to
 * bind. bind resolves btn_connect, btn_work_local and txtIP in that order and throws if any of
 * them is absent.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ActivityDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnWorkLocal;

  @NonNull
  public final EditText txtIP;

  /**
   * Private; instances exist only after bind has found all three children.
   */
  private ActivityDeviceSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnect, @NonNull Button btnWorkLocal, @NonNull EditText txtIP) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnWorkLocal = btnWorkLocal;
    this.txtIP = txtIP;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise addView throws
   * NullPointerException. The inflater never attaches by itself.
   */
  @NonNull
  public static ActivityDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSelectBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception names the first view not found. If both buttons
    // resolve but txtIP does not, the message names txtIP.
    int id;
    missingId: {
      id = R.id.btn_connect;
      // Searches beneath rootView, excluding rootView itself; null signals that no child has the
      // id.
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_work_local;
      Button btnWorkLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnWorkLocal == null) {
        break missingId;
      }

      id = R.id.txtIP;
      EditText txtIP = ViewBindings.findChildViewById(rootView, id);
      if (txtIP == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityDeviceSelectBinding((ConstraintLayout) rootView, btnConnect, btnWorkLocal,
          txtIP);
    }
    // Only reached through a break; it builds the message from the id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
