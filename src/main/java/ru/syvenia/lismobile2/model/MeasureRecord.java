/*
 * Collects one measurement: its element results, candidate materials and errors, plus IDs, names,
 * calibration, sample, part label and flags. The time is kept both as whole seconds in
 * _measureTimeInt and as a Date. setMeasureTimeInt updates both, setMeasureTime updates only the
 * Date, and getMeasureTime fills a missing Date with the current time on the first read.
 */
package ru.syvenia.lismobile2.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeasureRecord {
    public MeasureRecord()
    {

    }

    /**
     * Unlike addMaterial, this appends with no null checks on either the element or the list.
     */
    public void addElementRecord(ElementRecord element) {
        _elements.add(element);
    }

    /**
     * A null material is ignored. So is any add made after setMaterials(null) has removed the
     * list.
     */
    public void addMaterial(MaterialRecord material) {
        if (material == null) return;
        if (_materials == null) return;

        _materials.add(material);
    }

    /**
     * The seconds are widened to long before multiplying, so the milliseconds cannot overflow int.
     * For example, 1,700,000,000 seconds times 1000L is 1.7e12 ms, far beyond the int range.
     */
    public void setMeasureTimeInt(int value) {
        _measureTimeInt = value;
        _measureTime = new Date(_measureTimeInt * 1000L);
    }

    /**
     * All three lists start empty but can be replaced, or set to null, through their setters.
     */
    List<ElementRecord> _elements = new ArrayList<ElementRecord>();
    List<MaterialRecord> _materials = new ArrayList<MaterialRecord>();
    List<MeasureErrorRecord> _errors = new ArrayList<MeasureErrorRecord>();
    /**
     * The IDs start at -1 until they are set.
     */
    long _id = -1;
    long _measureID = -1;
    long _partID = -1;
    /**
     * Null until set. getMeasureTime replaces null with the current time.
     */
    Date _measureTime = null;
    int _measureTimeInt = 0;
    String _measureName = "";
    String _measureDescription = "";
    String _measureGroup = "";
    boolean _isSerial = false;
    String _dbName = "";
    String _calibrationName = "";
    String _sampleName = "";
    String _partLabel = "";
    int _flags = 0;
    boolean _isInEditMode = false;


    public Date getMeasureTime() {
        // The current time is stored on the first read, so later reads of a record that had no
        // time return that same Date.
        if (_measureTime == null) _measureTime = new Date();
        return _measureTime;
    }
    public String getCalibrationName() {
        return _calibrationName;
    }
    public String getDBName() {
        return _dbName;
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<ElementRecord> getElements() {
        return _elements;
    }
    public List<MeasureErrorRecord> getErrors() {return _errors;}
    public int getFlags() {
        return _flags;
    }
    public long getID() {
        return _id;
    }
    public boolean getIsInEditMode() {
        return _isInEditMode;
    }

    public boolean getIsSerial() {
        return  _isSerial;
    }
    public List<MaterialRecord> getMaterials() {
        return _materials;
    }
    public String getMeasureDescription() {
        return _measureDescription;
    }
    public String getMeasureGroup() {
        return _measureGroup;
    }
    public long getMeasureID() {
        return _measureID;
    }
    public String getMeasureName() {
        return _measureName;
    }
    /**
     * Reflects only setMeasureTimeInt. setMeasureTime does not change it.
     */
    public int getMeasureTimeInt() {return _measureTimeInt;}
    public long getPartID() { return _partID; }
    public String getPartLabel() { return _partLabel; }
    public  String getSampleName() {
        return _sampleName;
    }
    public void setCalibrationName(String value) {
        _calibrationName = value;
    }
    public void setDBName(String value) {
        _dbName = value;
    }
    public void setElements(List<ElementRecord> value) {
        _elements = value;
    }
    public void setErrors(List<MeasureErrorRecord> value) {_errors = value;}
    public void setFlags(int value) {
        _flags = value;
    }
    public void setID(long value) {
        _id = value;
    }
    public void setIsInEditMode(boolean value) { _isInEditMode = value; }
    public void setIsSerial(boolean value) {
        _isSerial = value;
    }
    public void setMaterials(List<MaterialRecord> value) { _materials = value; }
    public void setMeasureDescription(String value) {
        _measureDescription = value;
    }
    public void setMeasureGroup(String value) {
        _measureGroup = value;
    }
    public void setMeasureID(long value) {
        _measureID = value;
    }
    public void setMeasureName(String value) {
        _measureName = value;
    }
    public void setMeasureTime(Date value) {
        _measureTime = value;
    }
    public void setPartID(long value) {
        _partID = value;
    }
    public void setPartLabel(String value) {
        _partLabel = value;
    }
    public void setSampleName(String value) { _sampleName = value; }

}
