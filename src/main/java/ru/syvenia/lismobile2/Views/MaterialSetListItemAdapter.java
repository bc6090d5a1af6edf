/*
 * Shows material sets in a RecyclerView as one text row per set, holding the set's name, and
 * passes taps on a row to a single listener with that row's position. Rows are inflated in
 * onCreateViewHolder and filled from the list entry in onBindViewHolder. The list is held by
 * reference, so getItem returns the same entries the rows display.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialSet;

public class MaterialSetListItemAdapter extends RecyclerView.Adapter<MaterialSetListItemAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; its size is the row count.
     */
    private List<MaterialSet> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public MaterialSetListItemAdapter(Context context, List<MaterialSet> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.material_set_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialSet ms = mData.get(position);
        if (ms!=null)
        {
            // Only the name is bound, so there is no other per-row state to reset when a holder is
            // reused.
            holder.myTextView.setText(ms.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtMaterialSetName);
            itemView.setOnClickListener(this);
        }

        /**
         * With no listener set, taps are dropped. The position is read at tap time, so it reflects
         * the list after any notified inserts or removals.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public MaterialSet getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
