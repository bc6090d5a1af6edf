// Stand-in for androidx.viewbinding.ViewBindings (the AAR is not on this build's class path): finds a view among the descendants of a root.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings
{
    private ViewBindings()
    {
    }

    /** Searches below rootView only (not rootView itself); null when absent. */
    public static <T extends View> T findChildViewById(View rootView, int id)
    {
        if (!(rootView instanceof ViewGroup))
            return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null)
                return view;
        }
        return null;
    }
}
