/*
 * Holds a part ID, a measurement ID and a material ID together with the material's name and
 * library path. All IDs start at -1 and the strings empty. Setters store values without checks,
 * and nothing here confirms that the IDs refer to existing records.
 */
package ru.syvenia.lismobile2.model;

public class PartMeasureRecord {
    long _id = -1;
    long _partID = -1;
    long _measureID = -1;
    long _materialID = -1;
    String _materialName = "";
    String _materialLibraryPath = "";

    public PartMeasureRecord() {

    }

    public long getID() {
        return _id;
    }
    public long getMaterialID() {
        return _materialID;
    }
    public String getMaterialLibraryPath() {
        return _materialLibraryPath;
    }
    public String getMaterialName() {
        return _materialName;
    }
    public long getMeasureID() {
        return _measureID;
    }
    public long getPartID() {
        return _partID;
    }

    public void setID(long value){ _id = value; }
    public void setMaterialID(long value) {
        _materialID = value;
    }
    public void setMaterialLibraryPath(String value) {
        _materialLibraryPath = value;
    }
    public void setMaterialName(String value) {
        _materialName = value;
    }
    public void setMeasureID(long value) {
        _measureID = value;
    }
    public void setPartID(long value) {
        _partID = value;
    }
}
