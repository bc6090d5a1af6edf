// Stand-in for androidx.appcompat.widget.PopupMenu (the AAR is not on this build's class path): wraps the framework PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Menu, inflation and showing all go to the framework android.widget.PopupMenu, not to the
 * separate popup implementation of androidx.
 */
public class PopupMenu
{
    private final android.widget.PopupMenu _popup;

    public PopupMenu(Context context, View anchor)
    {
        _popup = new android.widget.PopupMenu(context, anchor);
    }

    public Menu getMenu()
    {
        return _popup.getMenu();
    }

    public void inflate(int menuRes)
    {
        _popup.inflate(menuRes);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener)
    {
        _popup.setOnMenuItemClickListener(listener == null ? null : item -> listener.onMenuItemClick(item));
    }

    public void show()
    {
        _popup.show();
    }

    public interface OnMenuItemClickListener
    {
        boolean onMenuItemClick(MenuItem item);
    }
}
