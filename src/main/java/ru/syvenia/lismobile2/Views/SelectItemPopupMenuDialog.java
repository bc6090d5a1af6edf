/*
 * Builds a popup menu of string choices anchored at a view and reports the index of the picked
 * entry to a callback. showPopupMenu returns before any choice is made, so callers must act in the
 * callback and not on the return value.
 */
package ru.syvenia.lismobile2.Views;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public class SelectItemPopupMenuDialog {

    public static int showPopupMenu(final View view, String[] items, LisConsumer<Integer> callback) {
        // build menu from the given items
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        for(String item : items)
            popup.getMenu().add(0, popup.getMenu().size(), 0, item);

        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Sets the anchor view as the action view of every entry.
            popup.getMenu().getItem(i).setActionView(view);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each entry's item id is its index in items, so duplicate titles stay apart.
                int i = item.getItemId();
                callback.accept(new Integer(i));

                return true;
            }
        });
        popup.show();
        // The shown path always returns -1; the actual selection is delivered later through
        // callback.
        return -1;
    }


    /**
     * A single-method callback, invoked on selection with the chosen entry's index.
     */
    public interface LisConsumer<T> {
        void accept(T result);
    }

}
