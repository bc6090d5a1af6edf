/*
 * Describes one media item by name, description and path, with its own ID and a parent ID. Both
 * IDs start at -1 and the strings start empty until set. The accessors only read and write the
 * fields.
 */
package ru.syvenia.lismobile2.model;

public class MediaRecord {
    String _name = "";
    String _description = "";
    String _path = "";
    long _parentID = -1;
    long _id = -1;

    public MediaRecord() {

    }

    public String getDescription() {
        return _description;
    }
    public long getID() {
        return _id;
    }
    public String getName() { return _name; }
    public long getParentID() {
        return _parentID;
    }
    public String getPath() {
        return _path;
    }

    public void setDescription(String value) {
        _description = value;
    }
    public void setID(long value) { _id = value; }
    public void setName(String value) {
        _name = value;
    }
    public void setParentID(long value) { _parentID = value; }
    public void setPath(String value) {
        _path = value;
    }
}
