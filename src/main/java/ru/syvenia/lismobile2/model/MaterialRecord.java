/*
 * Describes one material grade: its list of per-element ranges, identifying strings, and scores
 * recorded for a comparison with an analysis. The scores are an overall match percent, match
 * percents and found/total counts for one-border and two-border elements, perfect hits, and two
 * mean distances. Every member is a plain field accessor. The class computes none of these scores
 * and checks no relation between a found count, its total and its percent.
 */
package ru.syvenia.lismobile2.model;

import java.util.ArrayList;
import java.util.List;

public class MaterialRecord {
    /**
     * Starts empty and has no setter, so it is never null. addElement appends to it and
     * getElements exposes the same list, so callers can also change it directly.
     */
    List<MaterialElementRecord> _elements = new ArrayList<MaterialElementRecord>();
    /**
     * The strings default to empty, so getters return "" rather than null for a record that was
     * never filled.
     */
    String _standart = "";
    String _mark = "";
    String _classification = "";
    String _gradeLibrary = "";
    /**
     * Stays -1 until setID is called.
     */
    int _materialID = -1;
    double _equalPercent = 0d;
    double _oneBorderElementsEqualPercent = 0d;
    double _twoBorderElementsEqualPercent = 0d;
    double _perfectHitElementsEqualPercent = 0d;
    double _meanDiff = 0d;//Среднее расстояние от анализируемых пиков
    double _meanDiffFromCenter = 0d;//Среднее расстояние от центра марки
    /**
     * Found counts, totals and percents are separate fields. Storing 3 found of 4 total does not
     * update any percent; each must be set on its own.
     */
    int _oneBorderElementsFound = 0;
    int _twoBorderElementsFound = 0;
    int _oneBorderElementsTotal = 0;
    int _twoBorderElementsTotal = 0;

    int _perfectHitElementsFound = 0;

    /**
     * Only a flag for callers. No method here behaves differently when it is set.
     */
    boolean _isInEditMode = false;

    /**
     * The same value as getElements().size(). The list is always present, since it cannot be
     * replaced.
     */
    public int getElementsCount() {
        return _elements.size();
    }

    public void addElement(MaterialElementRecord element)
    {
        _elements.add(element);
    }

    public String getClassification() {
        return _classification ;
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<MaterialElementRecord> getElements() {
        return _elements ;
    }
    public double getEqualPercent() {
        return _equalPercent ;
    }
    public String getGradeLibrary() {
        return _gradeLibrary ;
    }
    public int getID() {
        return _materialID ;
    }
    public boolean getIsInEditMode() {
        return _isInEditMode;
    }
    /**
     * Defaults to "". MaterialLibrary.getMaterial matches records on this value, ignoring case.
     */
    public String getMark() {
        return _mark ;
    }
    public double getMeanDiff() {
        return _meanDiff ;
    }
    public double getMeanDiffFromCenter() {
        return _meanDiffFromCenter;
    }

    public double getOneBorderElementsEqualPercent() {
        return _oneBorderElementsEqualPercent;
    }

    public int getOneBorderElementsFound() {
        return  _oneBorderElementsFound;
    }
    public int getOneBorderElementsTotal() {
        return  _oneBorderElementsTotal;
    }

    public double getPerfectHitElementsEqualPercent() {
        return _perfectHitElementsEqualPercent;
    }

    public int getPerfectHitElementsFound() {
        return  _perfectHitElementsFound;
    }

    public String getStandart() {
        return _standart;
    }
    public double getTwoBorderElementsEqualPercent() {
        return  _twoBorderElementsEqualPercent;
    }
    public int getTwoBorderElementsFound() {
        return _twoBorderElementsFound;
    }
    public int getTwoBorderElementsTotal() {
        return _twoBorderElementsTotal;
    }


    public void setClassification(String value) {
        _classification = value;
    }
    public void setEqualPercent(double value) {
        _equalPercent = value;
    }
    public void setGradeLibrary(String value) {
        _gradeLibrary = value;
    }
    public void setID(int value) {
        _materialID = value;
    }
    public void setMark(String value) {
        _mark = value;
    }
    public void setMeanDiff(double value) {
        _meanDiff = value;
    }
    public void setMeanDiffFromCenter(double value) {
        _meanDiffFromCenter = value;
    }
    public void setOneBorderElementsEqualPercent(double value) {
        _oneBorderElementsEqualPercent = value;
    }
    public void setOneBorderElementsFound(int value) {
        _oneBorderElementsFound = value;
    }
    public void setOneBorderElementsTotal(int value) {
        _oneBorderElementsTotal = value;
    }

    public void setPerfectHitElementsEqualPercent(double value) {
        _perfectHitElementsEqualPercent = value;
    }
    /**
     * Only stores the flag. The element list and scores are left unchanged.
     */
    public void setIsInEditMode(boolean value) {
        _isInEditMode = value;
    }
    public void setPerfectHitElementsFound(int value) {
         _perfectHitElementsFound = value;
    }

    public void setStandart(String value) {
        _standart = value;
    }
    public void setTwoBorderElementsEqualPercent(double value) {
        _twoBorderElementsEqualPercent = value;
    }
    public void setTwoBorderElementsFound(int value) {
        _twoBorderElementsFound = value;
    }
    public void setTwoBorderElementsTotal(int value) {
        _twoBorderElementsTotal = value;
    }
}
