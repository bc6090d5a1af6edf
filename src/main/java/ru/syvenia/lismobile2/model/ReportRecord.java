/*
 * Holds a report's path, name and edit-mode flag, each exposed through a getter and setter; the
 * path and name start as empty strings and the flag as false.
 */
package ru.syvenia.lismobile2.model;

public class ReportRecord {
    String _path = "";
    String _name = "";
    boolean _isInEditMode = false;
    public boolean getIsInEditMode() {
        return _isInEditMode;
    }
    public String getName() {
        return _name;
    }
    public String getPath() {
        return _path;
    }
    public void setIsInEditMode(boolean isInEditMode) {
        _isInEditMode = isInEditMode;
    }
    public void setName(String name) {
        _name = name;
    }
    public void setPath(String path) {
        _path = path;
    }
}
