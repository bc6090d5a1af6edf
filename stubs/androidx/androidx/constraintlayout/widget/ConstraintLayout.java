// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (the AAR is not on this build's class path): a vertical LinearLayout, each child in order.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout
{
    public ConstraintLayout(Context context)
    {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
