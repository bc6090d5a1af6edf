// Stand-in for androidx.appcompat.app.ActionBar (the AAR is not on this build's class path): wraps the framework action bar, or nothing.
package androidx.appcompat.app;

public class ActionBar
{
    private final android.app.ActionBar _actionBar;

    ActionBar(android.app.ActionBar actionBar)
    {
        _actionBar = actionBar;
    }

    public void setTitle(int resId)
    {
        if (_actionBar != null)
            _actionBar.setTitle(resId);
    }

    public void setTitle(CharSequence title)
    {
        if (_actionBar != null)
            _actionBar.setTitle(title);
    }
}
