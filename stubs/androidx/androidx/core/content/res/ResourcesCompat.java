// Stand-in for androidx.core.content.res.ResourcesCompat (the AAR is not on this build's class path): answers from the framework Resources.
package androidx.core.content.res;

import android.content.res.Resources;

public final class ResourcesCompat
{
    private ResourcesCompat()
    {
    }

    public static int getColor(Resources res, int id, Resources.Theme theme)
    {
        return res.getColor(id, theme);
    }
}
