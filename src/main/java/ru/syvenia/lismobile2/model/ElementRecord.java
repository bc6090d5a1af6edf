/*
 * Mutable holder for one element's result within a measurement: symbol, intensity, percent, sko,
 * average difference, wrong-measure percent and flags. Each value has a plain getter and setter
 * that stores it without checks. Instances are appended to a MeasureRecord through
 * addElementRecord.
 */
package ru.syvenia.lismobile2.model;

public class ElementRecord {

    /**
     * Both ID fields start at -1 and keep that value until setID or setMeasureID stores another.
     */
    private int _id = -1;
    private int _measureID = -1;
    private String _elementSymbol = "";
    private double _intencivity = 0;
    private double _percent = 0;
    private double _sko = 0;
    private double _measureAvgDiff = 0;
    private double _wrongMeasuresPercent = 0;
    private boolean _isSerial = false;
    /**
     * Flags are kept as a raw int. No method here reads or tests individual bits.
     */
    private int _measureFlags = 0;

    /**
     * Every field keeps the default declared above: IDs -1, symbol empty, numbers 0.
     */
    public ElementRecord() {}

    /**
     * Sets only the symbol, percent and sko. The IDs stay -1 and intensity, average difference and
     * wrong-measure percent stay 0.
     */
    public  ElementRecord(String elementSymbol, double percent, double sko) {
        _elementSymbol = elementSymbol;
        _percent = percent;
        _sko = sko;
    }


    public String getElementSymbol() {
        return _elementSymbol;
    }
    public int getID() {
        return _id;
    }
    public double getIntencivity() {
        return _intencivity;
    }
    public double getMeasureAvgDiff() {
        return _measureAvgDiff;
    }
    public int getMeasureFlags() {
        return _measureFlags;
    }
    public int getMeasureID() {
        return _measureID;
    }
    public double getPercent() {
        return _percent;
    }
    public double getSko() {
        return _sko;
    }
    public double getWrongMeasuresPercent() {
        return _wrongMeasuresPercent;
    }


    public void setElementSymbol(String value) {
        _elementSymbol = value;
    }
    public void setID(int value) {
        _id = value;
    }
    public void setIntencivity(double value) {
        _intencivity = value;
    }
    public void setMeasureAvgDiff(double value) {
        _measureAvgDiff = value;
    }
    public void setMeasureFlags(int value) {
        _measureFlags = value;
    }
    public void setMeasureID(int value) {
        _measureID = value;
    }
    public void setPercent(double value) {
        _percent = value;
    }
    public void setSko(double value) {
        _sko = value;
    }
    public void setWrongMeasuresPercent(double value) {
        _wrongMeasuresPercent = value;
    }
}
