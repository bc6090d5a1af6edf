/*
 * Inflates the edit_part_name_dialog_layout layout and keeps its ConstraintLayout root, three
 * Buttons, three EditTexts and one TextView. Each Button name pairs with an EditText of the same
 * suffix, though this class does not wire them together; any such behavior belongs to the caller.
 * Both inflate overloads feed bind, which resolves all seven children by id in field order and
 * throws on the first absent one. A binding therefore always holds seven non-null widgets, fixed
 * for its lifetime.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class EditPartNameDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The three Button fields are only references; no listener is set here, so clicking them does
     * nothing until a caller attaches one.
     */
    @NonNull
    public final Button btnCleartxtEditPartDescription;

    @NonNull
    public final Button btnCleartxtEditPartLabel;

    @NonNull
    public final Button btnCleartxtEditPartName;

    @NonNull
    public final TextView txtEditElementSymbol;

    @NonNull
    public final EditText txtEditPartDescription;

    @NonNull
    public final EditText txtEditPartLabel;

    @NonNull
    public final EditText txtEditPartName;

    /**
     * Private so that instances come only from bind, after every view has been checked for null.
     */
    private EditPartNameDialogLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCleartxtEditPartDescription,
            @NonNull Button btnCleartxtEditPartLabel, @NonNull Button btnCleartxtEditPartName,
            @NonNull TextView txtEditElementSymbol, @NonNull EditText txtEditPartDescription,
            @NonNull EditText txtEditPartLabel, @NonNull EditText txtEditPartName) {
        this.rootView = rootView;
        this.btnCleartxtEditPartDescription = btnCleartxtEditPartDescription;
        this.btnCleartxtEditPartLabel = btnCleartxtEditPartLabel;
        this.btnCleartxtEditPartName = btnCleartxtEditPartName;
        this.txtEditElementSymbol = txtEditElementSymbol;
        this.txtEditPartDescription = txtEditPartDescription;
        this.txtEditPartLabel = txtEditPartLabel;
        this.txtEditPartName = txtEditPartName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditPartNameDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditPartNameDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflater returns the dialog's root view; a given parent only
        // determines the root's LayoutParams.
        View root = inflater.inflate(R.layout.edit_part_name_dialog_layout, parent, false);
        // A true flag requires a non-null parent, since the view is added to it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditPartNameDialogLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // Buttons are checked before the text views, so a layout missing both
        // btnCleartxtEditPartLabel and txtEditPartName reports the button, because id is set just
        // before each lookup.
        missingId: {
            id = R.id.btnCleartxtEditPartDescription;
            Button btnCleartxtEditPartDescription = ViewBindings.findChildViewById(rootView, id);
            if (btnCleartxtEditPartDescription == null) {
                break missingId;
            }

            id = R.id.btnCleartxtEditPartLabel;
            Button btnCleartxtEditPartLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnCleartxtEditPartLabel == null) {
                break missingId;
            }

            id = R.id.btnCleartxtEditPartName;
            Button btnCleartxtEditPartName = ViewBindings.findChildViewById(rootView, id);
            if (btnCleartxtEditPartName == null) {
                break missingId;
            }

            id = R.id.txtEditElementSymbol;
            TextView txtEditElementSymbol = ViewBindings.findChildViewById(rootView, id);
            if (txtEditElementSymbol == null) {
                break missingId;
            }

            id = R.id.txtEditPartDescription;
            EditText txtEditPartDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtEditPartDescription == null) {
                break missingId;
            }

            id = R.id.txtEditPartLabel;
            EditText txtEditPartLabel = ViewBindings.findChildViewById(rootView, id);
            if (txtEditPartLabel == null) {
                break missingId;
            }

            id = R.id.txtEditPartName;
            EditText txtEditPartName = ViewBindings.findChildViewById(rootView, id);
            if (txtEditPartName == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; a root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new EditPartNameDialogLayoutBinding((ConstraintLayout) rootView,
                    btnCleartxtEditPartDescription, btnCleartxtEditPartLabel,
                    btnCleartxtEditPartName, txtEditElementSymbol, txtEditPartDescription,
                    txtEditPartLabel, txtEditPartName);
        }
        // The numeric id becomes its package:id/entry name so the exception names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
