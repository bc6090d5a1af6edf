package ru.syvenia.lismobile2.model;

import java.util.Date;

//Фильтр для получения списка измерений
public class MeasureFilter {
    /**
     * Both bounds start null, and the public fields are set directly by callers.
     */
    public Date MinTime;
    public Date MaxTime;
}
