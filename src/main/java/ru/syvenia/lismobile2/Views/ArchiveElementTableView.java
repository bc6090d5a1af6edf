/*
 * Element table view whose measure is supplied through setMeasureRecord rather than looked up, and
 * stays null until set.
 */
package ru.syvenia.lismobile2.Views;

import ru.syvenia.lismobile2.model.MeasureRecord;

public class ArchiveElementTableView extends ElementTableView {

    MeasureRecord _currentMeasure = null;

    @Override
    protected MeasureRecord getMeasureRecord() {
        return _currentMeasure;
    }

    public void setMeasureRecord(MeasureRecord mr) {
            _currentMeasure = mr;
    }
}
