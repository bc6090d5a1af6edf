/*
 * Lists element concentration filters, each row showing the element symbol with its min and max
 * concentration to two decimals. A click on a row's remove button reports onRemoveFilterClick, and
 * a click anywhere else on the row reports onFilterItemClick, both with the adapter position,
 * through the listener set by setClickListener. Without a listener, clicks do nothing. The adapter
 * keeps the list it was given, so the caller must notify it after editing that list.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialElementRecord;

public class MaterialElementFilterListItemAdapter extends RecyclerView.Adapter<MaterialElementFilterListItemAdapter.ViewHolder> {

    private List<MaterialElementRecord> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context _context;


    // data is passed into the constructor
    public MaterialElementFilterListItemAdapter(Context context, List<MaterialElementRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        _context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.material_element_filter_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialElementRecord materialElementRecord = mData.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (materialElementRecord != null)
        {
            holder.txtElementSymbol.setText(materialElementRecord.ElementSymbol);
            // Values use the default locale with two decimals, for example 0.5 becomes "0.50". A
            // non-negative value formatted this way already fills the width of 4.
            holder.txtMinConcentration.setText(String.format("%4.2f", materialElementRecord.MinConcentration));
            holder.txtMaxConcentration.setText(String.format("%4.2f", materialElementRecord.MaxConcentration));

        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        TextView txtElementSymbol;
        TextView txtMinConcentration;
        TextView txtMaxConcentration;
        Button btnRemoveFilter;

        ViewHolder(View itemView) {
            super(itemView);
            txtElementSymbol = itemView.findViewById(R.id.txtMaterialElementName);
            txtMinConcentration = itemView.findViewById(R.id.txtMaterialElementMinConcentration);
            txtMaxConcentration = itemView.findViewById(R.id.txtMaterialElementMaxConcentration);
            btnRemoveFilter = itemView.findViewById(R.id.btnRemoveElementFilter);

            // The button and the row share one handler, and onClick tells them apart by reference.
            btnRemoveFilter.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The remove button is matched by identity. Every other view reaching this handler
                // is the row itself.
                if (view == btnRemoveFilter)
                    mClickListener.onRemoveFilterClick(view, getAdapterPosition());
                else
                    mClickListener.onFilterItemClick(view, getAdapterPosition());

                }
            }
    }




    // convenience method for getting data at click position
    public MaterialElementRecord getItem(int id) {
        // An index outside the list, such as -1, throws.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for click events
    public interface ItemClickListener {
        void onRemoveFilterClick(View view, int position);
        void onFilterItemClick(View view, int position);
    }
}
