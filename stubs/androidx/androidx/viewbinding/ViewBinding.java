// Stand-in for androidx.viewbinding.ViewBinding (the AAR is not on this build's class path).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding
{
    View getRoot();
}
