/*
 * Inflates the element_table_material_header layout and holds its LinearLayout root with an
 * ImageButton and a TextView. The inflate overloads build the tree and hand it to bind, which
 * resolves both children by id and throws if either is absent.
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

public final class ElementTableMaterialHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnSelectMaterial;

    @NonNull
    public final TextView txtMaterialName;

    private ElementTableMaterialHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnSelectMaterial, @NonNull TextView txtMaterialName) {
        this.rootView = rootView;
        this.btnSelectMaterial = btnSelectMaterial;
        this.txtMaterialName = txtMaterialName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElementTableMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElementTableMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself; the parent only decides
        // which LayoutParams type the root receives.
        View root = inflater.inflate(R.layout.element_table_material_header, parent, false);
        // The manual attach needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElementTableMaterialHeaderBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // The ImageButton is looked up first, so when both views are missing the reported id is
        // btnSelectMaterial.
        missingId: {
            id = R.id.btnSelectMaterial;
            ImageButton btnSelectMaterial = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectMaterial == null) {
                break missingId;
            }

            id = R.id.txtMaterialName;
            TextView txtMaterialName = ViewBindings.findChildViewById(rootView, id);
            if (txtMaterialName == null) {
                break missingId;
            }

            // The root must be a LinearLayout or the cast throws ClassCastException.
            return new ElementTableMaterialHeaderBinding((LinearLayout) rootView, btnSelectMaterial,
                    txtMaterialName);
        }
        // The readable package:id/entry name replaces the int id in the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
