/*
 * Inflates the device_serial_number_dialog layout and keeps its ConstraintLayout root together
 * with its single EditText, txtDeviceSerialNumber. The inflate overloads pass the new tree to
 * bind, which throws unless that EditText is present under the root.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class DeviceSerialNumberDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText txtDeviceSerialNumber;

    private DeviceSerialNumberDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText txtDeviceSerialNumber) {
        this.rootView = rootView;
        this.txtDeviceSerialNumber = txtDeviceSerialNumber;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceSerialNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceSerialNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the returned view is the layout root; a non-null parent
        // only supplies matching LayoutParams.
        View root = inflater.inflate(R.layout.device_serial_number_dialog, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceSerialNumberDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // Only one lookup exists, so any failure reports R.id.txtDeviceSerialNumber.
        missingId: {
            id = R.id.txtDeviceSerialNumber;
            EditText txtDeviceSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (txtDeviceSerialNumber == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new DeviceSerialNumberDialogBinding((ConstraintLayout) rootView,
                    txtDeviceSerialNumber);
        }
        // The id is turned into its package:id/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
