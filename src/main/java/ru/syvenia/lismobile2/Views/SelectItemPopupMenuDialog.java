package ru.syvenia.lismobile2.Views;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.util.Arrays;

public class SelectItemPopupMenuDialog {

    /**
     * Builds a menu with one entry per string in items. The chosen index arrives later through
     * callback, not through the return value, which is always -1.
     */
    public static int showPopupMenu(final View view, String[] items, LisConsumer<Integer> callback) {
        // build menu from the given items
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        for(String item : items)
            popup.getMenu().add(item);

        for (int i = 0; i < popup.getMenu().size(); i++) {
            popup.getMenu().getItem(i).setActionView(view);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The index is found by the item's text, so duplicate titles resolve to the first
                // match. Choosing the second "A" in {"A","B","A"} yields 0.
                int i = Arrays.asList(items).indexOf(item.toString());
                callback.accept(new Integer(i));

                return true;
            }
        });
        popup.show();
        return -1;
    }


    public interface LisConsumer<T> {
        void accept(T result);
    }

}
