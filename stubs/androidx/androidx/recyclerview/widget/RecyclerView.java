// Stand-in for androidx.recyclerview.widget.RecyclerView (the AAR is not on this build's class path): a vertical ScrollView holding one row per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout
{
    private final LinearLayout _rows;
    private final List<ViewHolder> _holders = new ArrayList<>();
    private Adapter _adapter;
    private LayoutManager _layoutManager;

    public RecyclerView(Context context)
    {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        _rows = new LinearLayout(context);
        _rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(_rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layoutManager)
    {
        // The layout manager is kept but never consulted: rows always stack vertically, unlike
        // AndroidX, where the manager does the layout.
        _layoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter)
    {
        if (_adapter != null)
            _adapter._recyclerView = null;
        _adapter = adapter;
        if (adapter != null)
            adapter._recyclerView = this;
        // A new adapter gets rows of its own (its holders may be of another class).
        _holders.clear();
        _rows.removeAllViews();
        rebuild();
    }

    /** Rebinds every row, making or dropping rows so that there is one per item. */
    @SuppressWarnings("unchecked")
    void rebuild()
    {
        int count = _adapter == null ? 0 : _adapter.getItemCount();
        while (_holders.size() > count)
        {
            ViewHolder holder = _holders.remove(_holders.size() - 1);
            holder._position = -1;
            _rows.removeView(holder.itemView);
        }
        for (int i = 0; i < count; i++)
        {
            if (i == _holders.size())
            {
                // Every item gets a view of its own and view type 0; AndroidX creates views only
                // for visible rows and asks getItemViewType.
                ViewHolder holder = _adapter.onCreateViewHolder(this, 0);
                _holders.add(holder);
                _rows.addView(holder.itemView);
            }
            _holders.get(i)._position = i;
            // Binding happens at once inside the notify call, where AndroidX defers it to the next
            // layout pass.
            _adapter.onBindViewHolder(_holders.get(i), i);
        }
    }

    @SuppressWarnings("unchecked")
    void rebind(int position)
    {
        if (position < 0 || position >= _holders.size() || _holders.size() != _adapter.getItemCount())
        {
            rebuild();
            return;
        }
        _adapter.onBindViewHolder(_holders.get(position), position);
    }

    public abstract static class LayoutManager
    {
    }

    public abstract static class ViewHolder
    {
        public final View itemView;
        private int _position = -1;

        public ViewHolder(View itemView)
        {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The row's current position, -1 when it shows no item. */
        public final int getAdapterPosition()
        {
            return _position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder>
    {
        private RecyclerView _recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged()
        {
            if (_recyclerView != null)
                _recyclerView.rebuild();
        }

        public final void notifyItemChanged(int position)
        {
            if (_recyclerView != null)
                _recyclerView.rebind(position);
        }
    }
}
