/*
 * Shows material element records in a RecyclerView, one row each with the element symbol, its
 * minimum and maximum concentration and an active checkbox, on alternating gray backgrounds.
 * onCreateViewHolder inflates a row and builds a ViewHolder that looks up its views once, and
 * onBindViewHolder fills them from the list entry at that position. Taps on the row and taps on
 * the checkbox both reach ViewHolder.onClick, which passes them with the row position to the one
 * listener set through setClickListener.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialElementRecord;

public class MaterialElementListItemAdapter extends RecyclerView.Adapter<MaterialElementListItemAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, not copied, so binding, getItemCount and getItem
     * all read it as it is at that moment.
     */
    private List<MaterialElementRecord> mData;
    private LayoutInflater mInflater;
    private MaterialElementListItemAdapter.ItemClickListener mClickListener;
    /**
     * Kept so that binding can resolve the two stripe color resources.
     */
    Context _context;



    public MaterialElementListItemAdapter(Context context, List<MaterialElementRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        _context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.material_element_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialElementRecord el = mData.get(position);
        if (el!=null)
        {
            holder.txtElementSymbol.setText(el.ElementSymbol);
            // Two decimals, at least four characters wide, in the device's default locale, so
            // 3.14159 becomes "3.14" and 0.5 becomes "0.50"; the decimal separator follows that
            // locale.
            holder.txtMinConcentration.setText(String.format("%4.2f",el.MinConcentration));
            holder.txtMaxConcentration.setText(String.format("%4.2f",el.MaxConcentration));
            // A Flags value of zero marks the element active, and any other value clears the box;
            // both branches set the state because a recycled holder still has the checkbox state
            // of its last record.
            if (el.Flags==0)
                holder.chkIsActive.setChecked(true);
            else
                holder.chkIsActive.setChecked(false);
            // Position 0 gets colorGray, 1 gets colorGrayAlt and 2 gets colorGray again; each
            // branch sets a color, so a reused row never keeps the stripe of its old position.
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
     * Caches the row's views for binding; only click listeners are registered, so a checkbox tap
     * arrives in onClick rather than onCheckedChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

        TextView txtElementSymbol,txtMinConcentration,txtMaxConcentration;
        CheckBox chkIsActive;
        LinearLayout lytRow;

        ViewHolder(View itemView) {
            super(itemView);
            txtElementSymbol = itemView.findViewById(R.id.txtMaterialElementName);
            txtMinConcentration = itemView.findViewById(R.id.txtMaterialElementMinConcentration);
            txtMaxConcentration = itemView.findViewById(R.id.txtMaterialElementMaxConcentration);
            chkIsActive = itemView.findViewById(R.id.chkIsMaterialElementActive);
            // The checkbox gets its own click listener, so onClick can tell a tap on it apart from
            // a tap on the rest of the row.
            chkIsActive.setOnClickListener(this);
            itemView.setOnClickListener(this);
            lytRow = itemView.findViewById(R.id.lytRow);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)

            {
                // Compared by identity with this holder's checkbox, and any other view counts as a
                // row tap. The position is read at tap time, so it follows notified inserts and
                // removals, and it can be NO_POSITION while the row is being removed.
                if (view==chkIsActive)
                    mClickListener.onItemCheck(view,getAdapterPosition());
                else
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Uses the same indices as binding; an index out of range throws from List.get.
     */
    public MaterialElementRecord getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(MaterialElementListItemAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * By the time onItemCheck runs, the checkbox has already toggled itself, so the view passed in
     * shows the new state.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemCheck(View view, int position);
    }

}
