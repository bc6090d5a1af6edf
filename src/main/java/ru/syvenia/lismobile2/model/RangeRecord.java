package ru.syvenia.lismobile2.model;

/**
 * Public fields with no checks; all default to 0.
 */
public class RangeRecord {
    // Зеленая зона
    public double GreenValue;
    // Желтая зона
    public double YellowValue;
    // Минимальная в процентах
    public double MinPercent;
    // Максимальная в процентах
    public double MaxPercent;
}
