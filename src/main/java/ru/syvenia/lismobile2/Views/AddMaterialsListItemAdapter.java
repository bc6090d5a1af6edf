/*
 * RecyclerView adapter showing one row per material mark, with a checkbox ticked when the mark's
 * lower-cased form is in the set of existing materials. Row and checkbox clicks pass through the
 * ViewHolder to the registered listener as select, add or remove calls carrying the adapter
 * position. The listener is optional; with none set, clicks do nothing.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class AddMaterialsListItemAdapter extends RecyclerView.Adapter<AddMaterialsListItemAdapter.ViewHolder> {
    String _filter = "";

    /**
     * Rows are indexed directly by position, so the item count and getItem both follow this list.
     */
    private List<MaterialRecord> mData;
    private LayoutInflater mInflater;
    private FindMaterialGradeLibraryListItemAdapter.ButtonsClickListener mClickListener;
    /**
     * Looked up with lower-cased marks, so entries must be stored in lower case to match.
     */
    private Set<String> mExistingItems;

    // data is passed into the constructor
    public AddMaterialsListItemAdapter(Context context, List<MaterialRecord> data, HashSet<String> existingMaterials) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mExistingItems = existingMaterials;
    }

    // inflates the row layout from xml when needed
    @Override
    public AddMaterialsListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.add_material_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(AddMaterialsListItemAdapter.ViewHolder holder, int position) {
        MaterialRecord item = mData.get(position);
        if (item != null) {
            holder.myTextView.setText(item.getMark());
            String itemCompare = item.getMark().toLowerCase();
            // Both checkbox states are set explicitly because a recycled holder keeps the state
            // from its previous row.
            if (mExistingItems.contains(itemCompare))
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
        TextView myTextView;
        CheckBox chkIsMaterialExists;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtGradeLibraryName);
            itemView.setOnClickListener(this);
            chkIsMaterialExists = itemView.findViewById(R.id.chkIsMaterialExists);
            chkIsMaterialExists.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The checkbox has already toggled when its click arrives, so checked means the
                // user just ticked it (add) and unchecked means untick (remove); a click elsewhere
                // on the row means select.
                if (view == chkIsMaterialExists) {
                    if (chkIsMaterialExists.isChecked())
                        mClickListener.onAddButtonClick(view, getAdapterPosition());
                    else
                        mClickListener.onRemoveButtonClick(view, getAdapterPosition());
                } else
                    mClickListener.onSelectButtonClick(view, getAdapterPosition());
            }
        }
    }

    // convenience method for getting data at click position
    public MaterialRecord getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(FindMaterialGradeLibraryListItemAdapter.ButtonsClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Each callback receives the clicked view and the holder's adapter position.
     */
    public interface ButtonsClickListener {
        void onAddButtonClick(View view, int position);
        void onRemoveButtonClick(View view, int position);
        void onSelectButtonClick(View view, int position);
    }

    public void setFilter(String filter)
    {
        _filter = filter;
    }
}
