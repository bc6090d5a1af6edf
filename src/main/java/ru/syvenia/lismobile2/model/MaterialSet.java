/*
 * Simple descriptor with an ID, name and description. _id has no initializer, so it starts at 0,
 * while the name and description start empty.
 */
package ru.syvenia.lismobile2.model;

public class MaterialSet {
    int _id;
    String _name = "";
    String _description = "";
    public MaterialSet() {

    }

    public String getDescription() {
        return _description;
    }
    public int getID() {
        return _id;
    }
    public String getName() {
        return _name;
    }

    public void setDescription(String value) { _description = value; }
    public void setID(int value) { _id = value; }
    public void setName(String value) { _name = value; }
}
