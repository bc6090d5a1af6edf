/*
 * Inflates the content_upd_connection_help layout and holds its LinearLayout root, a cancel
 * ImageButton and a status TextView. Both inflate overloads lead to bind, which resolves the two
 * children by id and throws rather than returning a binding with a missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentUpdConnectionHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final TextView txtConnectState;

    private ContentUpdConnectionHelpBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnCancel, @NonNull TextView txtConnectState) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.txtConnectState = txtConnectState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentUpdConnectionHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentUpdConnectionHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false here so the call yields the layout root and not the parent, which is
        // what bind expects.
        View root = inflater.inflate(R.layout.content_upd_connection_help, parent, false);
        // Manual attach after inflation; a true flag requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentUpdConnectionHelpBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // The order decides which id is reported: with both children absent, id holds
        // R.id.btnCancel at the break.
        missingId: {
            id = R.id.btnCancel;
            ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.txtConnectState;
            TextView txtConnectState = ViewBindings.findChildViewById(rootView, id);
            if (txtConnectState == null) {
                break missingId;
            }

            // Needs a LinearLayout root, otherwise the cast throws ClassCastException.
            return new ContentUpdConnectionHelpBinding((LinearLayout) rootView, btnCancel,
                    txtConnectState);
        }
        // The readable resource name goes into the exception message in place of the raw int id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
