/*
 * Lists candidate materials for selection, each row showing the mark on a background colored
 * green, yellow or red by the material's equal percent. Binding reads the record at the position
 * and compares its percent with two fixed thresholds. Taps on a row go with the row position to a
 * listener of MaterialListItemAdapter's listener type, and this class calls only that listener's
 * onItemClick.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class SelectMaterialListItemAdapter extends RecyclerView.Adapter<SelectMaterialListItemAdapter.ViewHolder> {

    private List<MaterialRecord> mData;
    private LayoutInflater mInflater;
    private MaterialListItemAdapter.ItemClickListener mClickListener;
    /**
     * Both thresholds are strict: a percent above 99 is green, above 90 and up to 99 is yellow,
     * and anything else is red.
     */
    private double _materialGreenPercent=99;
    private double _materialYellowPercent=90;
    // data is passed into the constructor
    public SelectMaterialListItemAdapter(Context context, List<MaterialRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.select_material_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MaterialRecord mat = mData.get(position);
        if (mat!=null)
        {
            holder.myTextView.setText(mat.getMark());
            double equalPercent = mat.getEqualPercent();
            // Worked cases: 99.5 is green, exactly 99 is yellow, 95 is yellow and exactly 90 is
            // red. Every branch sets a color, so a recycled row never keeps the color of its
            // previous record.
            if (equalPercent>_materialGreenPercent)
                holder.myTextView.setBackgroundColor(ResourcesCompat.getColor(holder.myTextView.getResources(), R.color.colorGreen, null));
            else if (equalPercent>_materialYellowPercent)
                holder.myTextView.setBackgroundColor(ResourcesCompat.getColor(holder.myTextView.getResources(), R.color.colorYellow, null));
            else
                holder.myTextView.setBackgroundColor(ResourcesCompat.getColor(holder.myTextView.getResources(), R.color.colorRed, null));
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
            myTextView = itemView.findViewById(R.id.txtMaterialName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored; only onItemClick is called, so the other
            // methods of that interface get no events from this adapter.
            if (mClickListener != null)

            {
                mClickListener.onItemClick(view, getAdapterPosition());

            }
        }
    }

    /**
     * Uses the same list and indices the rows are bound from.
     */
    public MaterialRecord getItem(int id) {
        return mData.get(id);
    }

    /**
     * Accepts MaterialListItemAdapter's listener type, so one handler of that type can serve both
     * material lists.
     */
    public void setClickListener(MaterialListItemAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
