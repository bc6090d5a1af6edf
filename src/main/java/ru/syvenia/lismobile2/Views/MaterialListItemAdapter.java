/*
 * Lists material records in a RecyclerView, each row showing the mark and standard on alternating
 * gray stripes, with copy and remove buttons only while the record reports edit mode.
 * onBindViewHolder reads the record at the position and sets the text, button visibility and
 * background. The ViewHolder sends taps on the row, the copy button and the remove button, and
 * long presses on the row, to one ItemClickListener together with the current adapter position.
 * Edit mode is stored on each record, so the list owner changes it and rebinds to show or hide the
 * buttons.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class MaterialListItemAdapter extends RecyclerView.Adapter<MaterialListItemAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's edits appear after the matching notify call.
     */
    private List<MaterialRecord> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Used only to resolve the stripe colors during binding.
     */
    Context _context;

    // data is passed into the constructor
    public MaterialListItemAdapter(Context context, List<MaterialRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        _context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.material_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialRecord mat = mData.get(position);
        if (mat!=null)
        {
            holder.myTextView.setText(mat.getMark());
            holder.txtStandart.setText(mat.getStandart());
            // GONE rather than INVISIBLE, so the buttons take no space outside edit mode; both
            // branches run because holders are reused across records.
            if (mat.getIsInEditMode())
            {
                holder.btnRemoveMaterial.setVisibility(View.VISIBLE);
                holder.btnCopyMaterial.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.btnRemoveMaterial.setVisibility(View.GONE);
                holder.btnCopyMaterial.setVisibility(View.GONE);
            }
            // Even positions (0, 2, 4) get colorGray and odd positions get colorGrayAlt.
            if (position % 2 == 0) {
                // this is an even row
                holder.lytRow.setBackgroundColor(ContextCompat.getColor(_context,R.color.colorGray));
            } else {
                // this is an odd row
                holder.lytRow.setBackgroundColor(ContextCompat.getColor(_context,R.color.colorGrayAlt));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Finds the row's views once; the row and both buttons share this holder as their click
     * listener, and onClick tells them apart by identity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView myTextView,txtStandart;
        ImageButton btnCopyMaterial,btnRemoveMaterial;
        LinearLayout lytRow;




        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtMaterialName);
            txtStandart = itemView.findViewById(R.id.txtMaterialStandart);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Each button has its own listener, so a tap on it reaches onClick with that button
            // and not with the row.
            btnCopyMaterial = itemView.findViewById(R.id.btnCopyMaterial);
            btnCopyMaterial.setOnClickListener(this);
            btnRemoveMaterial = itemView.findViewById(R.id.btnRemoveMaterial);
            btnRemoveMaterial.setOnClickListener(this);
            lytRow = itemView.findViewById(R.id.lytRow);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)

            {
                // Checked in order: copy, then remove, and otherwise the row. The position comes
                // from getAdapterPosition at the moment of the tap.
                if (view==btnCopyMaterial)
                    mClickListener.onCopyItemClick(view, getAdapterPosition());
                else if (view==btnRemoveMaterial)
                    mClickListener.onRemoveItemClick(view, getAdapterPosition());
                else
                {
                    mClickListener.onItemClick(view, getAdapterPosition());

                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true even when no listener is set, which consumes the long press so it does
            // not also fire as a normal click.
            if (mClickListener != null)
            {
                mClickListener.onItemLongClick(view, getAdapterPosition());
            }
            return true;
        }
    }

    /**
     * Reads the same list and indices that binding uses.
     */
    public MaterialRecord getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Each callback receives the tapped view and the row's adapter position.
     */
    public interface ItemClickListener {
        void onCopyItemClick(View view, int position);
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onRemoveItemClick(View view, int position);
    }

}
