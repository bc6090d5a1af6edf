// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (the AAR is not on this build's class path): the RecyclerView stand-in always lays rows out vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager
{
    public LinearLayoutManager(Context context)
    {
    }
}
