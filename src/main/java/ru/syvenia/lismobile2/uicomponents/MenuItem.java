/*
 * Holds a menu entry's integer id, header and description, filled in through setters after the
 * empty constructor; until set, the id is 0 and both strings are null.
 */
package ru.syvenia.lismobile2.uicomponents;

public class MenuItem {
    int _itemID;
    String _header;
    String _description;

    public MenuItem(){}

    public String getDescription() {
        return _description;
    }

    public String getHeader() {
        return _header;
    }

    public int getItemID() {
        return _itemID;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setHeader(String header) {
        _header = header;
    }

    public void setItemID(int itemID) {
        _itemID = itemID;
    }
}
