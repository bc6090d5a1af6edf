package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.uicomponents.MenuItem;

/**
 * Shows menu items with a header and a description. Clicks report the adapter position together
 * with the item's own id.
 */
public class MainMenuListItemAdapter extends RecyclerView.Adapter<MainMenuListItemAdapter.ViewHolder> {

    private List<MenuItem> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public MainMenuListItemAdapter(Context context, List<MenuItem> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.menu_item_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem menuItem = mData.get(position);
        // A null entry leaves the recycled holder's texts unchanged.
        if (menuItem != null)
        {
            holder.txtHeader.setText(menuItem.getHeader());
            holder.txtDescription.setText(menuItem.getDescription());
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHeader;
        TextView txtDescription;

        ViewHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtMenuItemHeader);
            txtDescription = itemView.findViewById(R.id.txtMenuItemDescription);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                int index = getAdapterPosition();
                // -1 is passed when the position is NO_POSITION, past the end of a shrunken list,
                // or points to a null item. The raw index is passed either way.
                int menuItemId = -1;
                // The bounds check keeps getItem from throwing on a stale position.
                if (index >= 0 && mData.size() > index) {
                    MenuItem menuItem = getItem(index);
                    if (menuItem != null)
                        menuItemId = menuItem.getItemID();
                }

                mClickListener.onItemClick(view, index, menuItemId);
            }
        }
    }




    // convenience method for getting data at click position
    public MenuItem getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, int itemId);
    }
}
