/*
 * Inflates the find_material_grade_library_list_row layout and wraps its LinearLayout root with a
 * CheckBox and a TextView. The inflate overloads create the view and pass it to bind, which looks
 * up both children once so that later calls read the fields instead of searching the tree again.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class FindMaterialGradeLibraryListRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox chkIsMaterialExists;

    @NonNull
    public final TextView txtGradeLibraryName;

    private FindMaterialGradeLibraryListRowBinding(@NonNull LinearLayout rootView,
            @NonNull CheckBox chkIsMaterialExists, @NonNull TextView txtGradeLibraryName) {
        this.rootView = rootView;
        this.chkIsMaterialExists = chkIsMaterialExists;
        this.txtGradeLibraryName = txtGradeLibraryName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FindMaterialGradeLibraryListRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FindMaterialGradeLibraryListRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the row's own root comes back; passing the parent still gives that
        // root LayoutParams of the parent's type.
        View root = inflater.inflate(R.layout.find_material_grade_library_list_row, parent, false);
        // A true flag requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FindMaterialGradeLibraryListRowBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // The CheckBox is checked first, so if both children are missing the exception names
        // chkIsMaterialExists.
        missingId: {
            id = R.id.chkIsMaterialExists;
            CheckBox chkIsMaterialExists = ViewBindings.findChildViewById(rootView, id);
            if (chkIsMaterialExists == null) {
                break missingId;
            }

            id = R.id.txtGradeLibraryName;
            TextView txtGradeLibraryName = ViewBindings.findChildViewById(rootView, id);
            if (txtGradeLibraryName == null) {
                break missingId;
            }

            // Only built with both views present; the root must be a LinearLayout for the cast to
            // succeed.
            return new FindMaterialGradeLibraryListRowBinding((LinearLayout) rootView,
                    chkIsMaterialExists, txtGradeLibraryName);
        }
        // Converts the failing id into its package:id/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
