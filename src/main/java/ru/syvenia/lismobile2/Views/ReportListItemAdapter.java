/*
 * Shows report records in a RecyclerView, each row holding the report name and a remove button
 * that is visible only in edit mode. Taps on the row or on the button go to the listener with the
 * row position. A long press instead opens a popup menu anchored at the row. Its remove and
 * save-as entries show a short toast and call the matching listener method. The position for the
 * menu is captured when the menu opens, so the callbacks receive the row as it was at the long
 * press.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.ReportRecord;

public class ReportListItemAdapter  extends RecyclerView.Adapter<ReportListItemAdapter.ViewHolder> {

    /**
     * The caller's list by reference; binding and getItem read the same entries.
     */
    private List<ReportRecord> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ReportListItemAdapter(Context context, List<ReportRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.report_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportRecord report = mData.get(position);
        if (report!=null)
        {
            holder.txtReportName.setText(report.getName());
            // Visibility is set in both branches, since a recycled holder may come from a row in
            // the other mode.
            if (report.getIsInEditMode())
                holder.btnRemove.setVisibility(View.VISIBLE);
            else
                holder.btnRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtReportName;
        ImageButton btnRemove;

        ViewHolder(View itemView) {
            super(itemView);
            txtReportName = itemView.findViewById(R.id.txtReportName);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            btnRemove = itemView.findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
            {
                // The button is identified by reference, and any other view counts as the row.
                if (view==btnRemove)
                    mClickListener.onRemoveClick(view, getAdapterPosition());
                else
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press opens the menu here and does not call onItemLongClick; returning true
            // keeps the press from also firing onClick.
            showPopupMenu(view, getAdapterPosition());
            return true;
        }
    }

    public ReportRecord getItem(int id) {
        return mData.get(id);
    }

    /**
     * Builds a popup from the report row menu resource, anchored at the pressed view; view and
     * position are final because the anonymous listener keeps them until an entry is picked.
     */
    private void showPopupMenu(final View view, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.report_list_row_popupmenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Menu ids map to listener calls: remove goes to onRemoveClick and save-as goes to
                // onSaveAsClick. Returning false for any other id leaves the item to the popup's
                // default handling.
                switch (item.getItemId())
                {
                    case R.id.menu_remove:
                        Toast.makeText(view.getContext(), "удалить", Toast.LENGTH_SHORT).show();
                        // mClickListener is read when the entry is chosen, not when the menu
                        // opened, so whichever listener is set at that moment receives the call.
                        mClickListener.onRemoveClick(view, position);
                        return true;
                    case R.id.menu_save_as:
                        Toast.makeText(view.getContext(), "сохранить как", Toast.LENGTH_SHORT).show();
                        mClickListener.onSaveAsClick(view, position);
                        return true;
                    default:
                        return false;
                }

            }
        });
        // show() returns at once, and the choice arrives later through the listener above.
        popup.show();
    }



    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onRemoveClick(View view, int position);
        void onSaveAsClick(View view, int position);
    }

}
