/*
 * Shows project records in a RecyclerView, one row per project with its name and a remove button
 * that appears only while the record is in edit mode. Each ViewHolder listens for taps on the row
 * and on the button and for long presses on the row. It sends each event to the listener set with
 * setClickListener, together with the row's current adapter position. The owner shows or hides the
 * remove buttons by switching edit mode on the records and rebinding.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.ProjectRecord;

public class ProjectListItemAdapter extends RecyclerView.Adapter<ProjectListItemAdapter.ViewHolder> {

    /**
     * Held by reference; the owner must notify the adapter after changing it.
     */
    private List<ProjectRecord> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ProjectListItemAdapter(Context context, List<ProjectRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.project_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectRecord pr = mData.get(position);
        if (pr!=null)
        {
            holder.txtProjectName.setText(pr.getProjectName());
            // Both branches run because a recycled holder may come from a row in the other mode;
            // GONE frees the button's space in normal mode.
            if (pr.getIsInEditMode())
                holder.btnRemoveProject.setVisibility(View.VISIBLE);
            else
                holder.btnRemoveProject.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtProjectName;
        ImageButton btnRemoveProject;

        ViewHolder(View itemView) {
            super(itemView);
            txtProjectName = itemView.findViewById(R.id.txtProjectName);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            btnRemoveProject = itemView.findViewById(R.id.btnRemoveProject);
            // The button has its own listener, so a tap on it is reported as a remove and not as a
            // row tap.
            btnRemoveProject.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
            {
                // Identity check against this holder's button; any other view counts as the row.
                if (view==btnRemoveProject)
                    mClickListener.onRemoveProjectClick(view, getAdapterPosition());
                else
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true even when no listener is set, so the press is consumed and no click
            // follows it.
            if (mClickListener != null)
            {
                mClickListener.onItemLongClick(view, getAdapterPosition());
            }
            return true;
        }
    }

    public ProjectRecord getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onRemoveProjectClick(View view, int position);
    }

}
