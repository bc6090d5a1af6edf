/*
 * Inflates the edit_material_element_dialog_layout layout and holds its ConstraintLayout root, two
 * EditTexts for a maximum and a minimum value and a TextView named txtEditElementSymbol. Both
 * inflate overloads end in bind, which finds the three children by id in field order and throws on
 * the first one that is missing. The fields are final and public, so callers read and write the
 * widgets' contents directly while the references themselves stay fixed.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class EditMaterialElementDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText txtEditElementMaxConcentration;

    @NonNull
    public final EditText txtEditElementMinConcentration;

    @NonNull
    public final TextView txtEditElementSymbol;

    private EditMaterialElementDialogLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText txtEditElementMaxConcentration,
            @NonNull EditText txtEditElementMinConcentration,
            @NonNull TextView txtEditElementSymbol) {
        this.rootView = rootView;
        this.txtEditElementMaxConcentration = txtEditElementMaxConcentration;
        this.txtEditElementMinConcentration = txtEditElementMinConcentration;
        this.txtEditElementSymbol = txtEditElementSymbol;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditMaterialElementDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditMaterialElementDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the result is the layout's own root; the parent is only
        // used to give that root LayoutParams.
        View root = inflater.inflate(R.layout.edit_material_element_dialog_layout, parent, false);
        // Attaching happens here instead, which needs a non-null parent or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditMaterialElementDialogLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // The max field is checked before the min field and the TextView, so if both EditTexts are
        // absent the error names txtEditElementMaxConcentration.
        missingId: {
            id = R.id.txtEditElementMaxConcentration;
            EditText txtEditElementMaxConcentration = ViewBindings.findChildViewById(rootView, id);
            if (txtEditElementMaxConcentration == null) {
                break missingId;
            }

            id = R.id.txtEditElementMinConcentration;
            EditText txtEditElementMinConcentration = ViewBindings.findChildViewById(rootView, id);
            if (txtEditElementMinConcentration == null) {
                break missingId;
            }

            id = R.id.txtEditElementSymbol;
            TextView txtEditElementSymbol = ViewBindings.findChildViewById(rootView, id);
            if (txtEditElementSymbol == null) {
                break missingId;
            }

            // Built only after all three lookups returned views; the cast requires a
            // ConstraintLayout root.
            return new EditMaterialElementDialogLayoutBinding((ConstraintLayout) rootView,
                    txtEditElementMaxConcentration, txtEditElementMinConcentration,
                    txtEditElementSymbol);
        }
        // getResourceName gives the package:id/entry form of the id, which makes the message point
        // at a named view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
