/*
 * Inflates the content_q_r_code_scan layout and holds typed references to its LinearLayout root, a
 * cancel ImageButton, a camera PreviewView and a TextView. Both inflate overloads finish in bind,
 * which resolves the three children by id and refuses to build a binding unless each one is
 * present. The fields are final, so one instance always refers to the single view tree it was
 * created from.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentQRCodeScanBinding implements ViewBinding {
    /**
     * Private, and returned only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final PreviewView qrScanCameraPreviewView;

    @NonNull
    public final TextView txtConnectState;

    private ContentQRCodeScanBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnCancel, @NonNull PreviewView qrScanCameraPreviewView,
            @NonNull TextView txtConnectState) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.qrScanCameraPreviewView = qrScanCameraPreviewView;
        this.txtConnectState = txtConnectState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentQRCodeScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentQRCodeScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the call returns the layout root that bind needs; the
        // parent is used only to build the root's LayoutParams.
        View root = inflater.inflate(R.layout.content_q_r_code_scan, parent, false);
        // A true flag needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentQRCodeScanBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // Lookups run in a fixed order, and id is set before each one so that a break leaves it
        // naming the view that came back null; with txtConnectState missing, the cancel button and
        // preview found first are dropped.
        missingId: {
            id = R.id.btnCancel;
            ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.qrScanCameraPreviewView;
            PreviewView qrScanCameraPreviewView = ViewBindings.findChildViewById(rootView, id);
            if (qrScanCameraPreviewView == null) {
                break missingId;
            }

            id = R.id.txtConnectState;
            TextView txtConnectState = ViewBindings.findChildViewById(rootView, id);
            if (txtConnectState == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException even when
            // all three children exist.
            return new ContentQRCodeScanBinding((LinearLayout) rootView, btnCancel,
                    qrScanCameraPreviewView, txtConnectState);
        }
        // The resource name turns the numeric id into a readable package:id/entry string for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
