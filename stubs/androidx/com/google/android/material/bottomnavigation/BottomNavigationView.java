// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (the Material AAR is not on this build's class path): a plain FrameLayout.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomNavigationView extends FrameLayout
{
    public BottomNavigationView(Context context)
    {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
