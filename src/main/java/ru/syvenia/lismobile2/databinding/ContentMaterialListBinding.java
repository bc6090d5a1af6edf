/*
 * Inflates the content_material_list layout and keeps direct references to its eight required
 * child views plus the ConstraintLayout root, so callers reach the buttons, both RecyclerViews,
 * the spinner and the text field without repeated lookups. Both inflate overloads end in bind,
 * which resolves every view by id once, and a binding object only exists if all eight were found.
 * Callers either inflate a fresh tree through inflate or wrap a tree they already hold through
 * bind. All fields are final, so a binding stays tied to the one view tree it was built from.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentMaterialListBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot; it is the same object bind received, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnAddElementFilter;

    @NonNull
    public final ImageButton btnAddMaterial;

    @NonNull
    public final ImageButton btnStartMenu;

    @NonNull
    public final LinearLayout lytHeader;

    @NonNull
    public final RecyclerView rcvElementFilter;

    @NonNull
    public final RecyclerView rcvMaterialList;

    @NonNull
    public final Spinner spnStandarts;

    @NonNull
    public final EditText txtFindMaterialName;

    /**
     * Private, so the only way to build an instance is through bind, which has already checked
     * every argument for null.
     */
    private ContentMaterialListBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAddElementFilter, @NonNull ImageButton btnAddMaterial,
            @NonNull ImageButton btnStartMenu, @NonNull LinearLayout lytHeader,
            @NonNull RecyclerView rcvElementFilter, @NonNull RecyclerView rcvMaterialList,
            @NonNull Spinner spnStandarts, @NonNull EditText txtFindMaterialName) {
        this.rootView = rootView;
        this.btnAddElementFilter = btnAddElementFilter;
        this.btnAddMaterial = btnAddMaterial;
        this.btnStartMenu = btnStartMenu;
        this.lytHeader = lytHeader;
        this.rcvElementFilter = rcvElementFilter;
        this.rcvMaterialList = rcvMaterialList;
        this.spnStandarts = spnStandarts;
        this.txtFindMaterialName = txtFindMaterialName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentMaterialListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the
        // caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentMaterialListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false so the inflater returns the layout's own root rather than the
        // parent, while a given parent still lets the root receive LayoutParams matching that
        // parent's type.
        View root = inflater.inflate(R.layout.content_material_list, parent, false);
        // Attaching is done by hand after inflation, so a true flag with a null parent throws
        // NullPointerException here before bind is reached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in field order and stops at the first one that is absent; the root
     * itself must be a ConstraintLayout, or the cast at construction throws ClassCastException.
     */
    @NonNull
    public static ContentMaterialListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // Each step stores the id before its lookup, so after a break id names exactly the null
        // view: if btnAddMaterial is missing, id still holds R.id.btnAddMaterial and the
        // btnAddElementFilter already found is dropped.
        missingId: {
            id = R.id.btnAddElementFilter;
            Button btnAddElementFilter = ViewBindings.findChildViewById(rootView, id);
            if (btnAddElementFilter == null) {
                break missingId;
            }

            id = R.id.btnAddMaterial;
            ImageButton btnAddMaterial = ViewBindings.findChildViewById(rootView, id);
            if (btnAddMaterial == null) {
                break missingId;
            }

            id = R.id.btnStartMenu;
            ImageButton btnStartMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnStartMenu == null) {
                break missingId;
            }

            id = R.id.lytHeader;
            LinearLayout lytHeader = ViewBindings.findChildViewById(rootView, id);
            if (lytHeader == null) {
                break missingId;
            }

            id = R.id.rcv_element_filter;
            RecyclerView rcvElementFilter = ViewBindings.findChildViewById(rootView, id);
            if (rcvElementFilter == null) {
                break missingId;
            }

            id = R.id.rcv_material_list;
            RecyclerView rcvMaterialList = ViewBindings.findChildViewById(rootView, id);
            if (rcvMaterialList == null) {
                break missingId;
            }

            id = R.id.spnStandarts;
            Spinner spnStandarts = ViewBindings.findChildViewById(rootView, id);
            if (spnStandarts == null) {
                break missingId;
            }

            id = R.id.txtFindMaterialName;
            EditText txtFindMaterialName = ViewBindings.findChildViewById(rootView, id);
            if (txtFindMaterialName == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new ContentMaterialListBinding((ConstraintLayout) rootView, btnAddElementFilter,
                    btnAddMaterial, btnStartMenu, lytHeader, rcvElementFilter, rcvMaterialList,
                    spnStandarts, txtFindMaterialName);
        }
        // getResourceName turns the int id into its full package:id/entry form, so the message
        // ends in something like id/rcv_material_list instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
