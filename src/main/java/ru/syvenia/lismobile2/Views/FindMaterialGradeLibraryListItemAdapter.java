/*
 * Shows material libraries, each row with the library's display name and a checkbox that is ticked
 * when getMaterial with the current filter returns non-null. A click on the checkbox reports add
 * or remove depending on the new checked state, and a click elsewhere on the row reports a
 * selection, both with the adapter position. setFilter only stores the string, and rows
 * re-evaluate it when they are next bound, so the caller must trigger a rebind for visible rows to
 * change.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialLibrary;

public class FindMaterialGradeLibraryListItemAdapter extends RecyclerView.Adapter<FindMaterialGradeLibraryListItemAdapter.ViewHolder> {

    private List<MaterialLibrary> mData;
    private LayoutInflater mInflater;
    private ButtonsClickListener mClickListener;

    /**
     * Until setFilter is called, the empty string is what gets passed to getMaterial.
     */
    String _filter = "";
    // data is passed into the constructor
    public FindMaterialGradeLibraryListItemAdapter(Context context, List<MaterialLibrary> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.find_material_grade_library_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialLibrary library = mData.get(position);
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (library != null)
        {
            holder.myTextView.setText(library.getDisplayName());
            if (library.getMaterial(_filter) != null)
                holder.chkIsMaterialExists.setChecked(true);
                else
            holder.chkIsMaterialExists.setChecked(false);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox chkIsMaterialExists;
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtGradeLibraryName);
            itemView.setOnClickListener(this);

            chkIsMaterialExists = (CheckBox)itemView.findViewById(R.id.chkIsMaterialExists);
            chkIsMaterialExists.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
            {
                // The checkbox has already toggled by the time onClick runs, so isChecked gives
                // the new state: checked means add and unchecked means remove.
                if (view == chkIsMaterialExists)
                {
                    if (chkIsMaterialExists.isChecked())
                        mClickListener.onAddButtonClick(view, getAdapterPosition());
                    else
                        mClickListener.onRemoveButtonClick(view, getAdapterPosition());
                }
                else
                    mClickListener.onSelectButtonClick(view, getAdapterPosition());
            }
        }
    }




    // convenience method for getting data at click position
    public MaterialLibrary getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ButtonsClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for click events
    public interface ButtonsClickListener {
        void onSelectButtonClick(View view, int position);
        void onAddButtonClick(View view, int position);
        void onRemoveButtonClick(View view, int position);
    }

    /**
     * Only stores the filter and does not refresh the list.
     */
    public void setFilter(String filter)
    {
        _filter = filter;
    }
}
