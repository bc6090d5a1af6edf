/*
 * Inflates the content_scrolling layout and wraps its ConstraintLayout root together with a cancel
 * ImageButton and the rcv_grade_library_list RecyclerView. The inflate overloads create the view
 * tree and pass it to bind, which checks that both children exist before building the object.
 */
package ru.syvenia.lismobile2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.syvenia.lismobile2.R;

public final class ContentScrollingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final RecyclerView rcvGradeLibraryList;

    private ContentScrollingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton btnCancel, @NonNull RecyclerView rcvGradeLibraryList) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.rcvGradeLibraryList = rcvGradeLibraryList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself; the parent, if any,
        // only shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.content_scrolling, parent, false);
        // Attaching needs a non-null parent; with a null parent and true, addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentScrollingBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view for the error message.
        int id;
        // The button is looked up first, so when both children are missing the reported id is
        // btnCancel, not rcv_grade_library_list.
        missingId: {
            id = R.id.btnCancel;
            ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.rcv_grade_library_list;
            RecyclerView rcvGradeLibraryList = ViewBindings.findChildViewById(rootView, id);
            if (rcvGradeLibraryList == null) {
                break missingId;
            }

            // Reached only with both views found; the cast fails with ClassCastException if the
            // layout root is not a ConstraintLayout.
            return new ContentScrollingBinding((ConstraintLayout) rootView, btnCancel,
                    rcvGradeLibraryList);
        }
        // Converts the id to its package:id/entry name so the failure names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
