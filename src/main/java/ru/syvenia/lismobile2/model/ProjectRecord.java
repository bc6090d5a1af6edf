/*
 * Holds a project's id, name and edit-mode flag, each read and written through its getter and
 * setter; the name starts empty and the flag false.
 */
package ru.syvenia.lismobile2.model;

public class ProjectRecord {
    /**
     * No initializer is given, so the id is 0 until setID is called.
     */
    long _id;
    String _projectName = "";

    boolean _isInEditMode = false;

    public long getID() {
        return _id;
    }
    public boolean getIsInEditMode() {
        return _isInEditMode;
    }
    public String getProjectName() {
        return _projectName;
    }
    public void setID(long id) {
        _id = id;
    }
    public void setIsInEditMode(boolean isInEditMode) {
        _isInEditMode = isInEditMode;
    }
    public void setProjectName(String projectName) {
        _projectName = projectName;
    }
}
