package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialLibrary;

/**
 * Lists material libraries by display name and reports row clicks with their adapter position.
 */
public class GradeLibraryListItemAdapter extends RecyclerView.Adapter<GradeLibraryListItemAdapter.ViewHolder> {

    private List<MaterialLibrary> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public GradeLibraryListItemAdapter(Context context, List<MaterialLibrary> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.grade_library_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialLibrary library = mData.get(position);
        // A null entry leaves the recycled holder's text unchanged.
        if (library != null)
        {
            holder.myTextView.setText(library.getDisplayName());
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

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtGradeLibraryName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set. The position may be
            // RecyclerView.NO_POSITION (-1) during layout changes.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }




    // convenience method for getting data at click position
    public MaterialLibrary getItem(int id) {
        // List.get throws IndexOutOfBoundsException for an id outside the list, including -1.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
