/*
 * Holds one part's id, name, description, label and owning project id, together with two lists of
 * media and measure records attached to it. Each list stays null until first used and is then
 * created on demand. Getters hand out copies, so the lists change only through the add and remove
 * methods, which skip null records. Both ids start at -1 until their setters are called.
 */
package ru.syvenia.lismobile2.model;

import java.util.ArrayList;
import java.util.List;

public class PartRecord {
    long _id = -1;
    String _name = "";
    String _description = "";
    String _partLabel = "";
    long _projectID = -1;
    /**
     * Null until the first add or get, which lets the remove methods return early while no list
     * exists yet.
     */
    List<MediaRecord> _mediaRecords = null;
    List<MeasureRecord> _measureRecords = null;

    public List<MediaRecord> getMediaRecords() {
        if(_mediaRecords == null) _mediaRecords = new ArrayList<>();
        // A new list is built from the stored one, so adding to or clearing the result leaves the
        // part unchanged, although the record objects themselves are shared.
        List<MediaRecord> result = new ArrayList<>();
        result.addAll(_mediaRecords);
        return result;
    }
    public void addMediaRecord(MediaRecord record) {
        // A null record is dropped without notice, while an equal record already in the list is
        // added a second time because nothing checks for it.
        if(record == null) return;
        if(_mediaRecords == null) _mediaRecords = new ArrayList<>();
        _mediaRecords.add(record);
    }
    public void removeMediaRecord(MediaRecord record) {
        if(_mediaRecords == null) return;
        // List.remove compares with equals and removes only the first match, so a record added
        // twice needs two calls.
        _mediaRecords.remove(record);
    }
    public List<MeasureRecord> getMeasureRecords() {
        if(_measureRecords == null) _measureRecords = new ArrayList<>();
        List<MeasureRecord> result = new ArrayList<>();
        result.addAll(_measureRecords);
        return result;
    }
    public void addMeasureRecord(MeasureRecord record) {
        if(record == null) return;
        if(_measureRecords == null) _measureRecords = new ArrayList<>();
        _measureRecords.add(record);
    }
    public void removeMeasureRecord(MeasureRecord record) {
        if(record == null) return;
        if(_measureRecords == null) return;
        _measureRecords.remove(record);
    }
    public long getID() {
        return _id;
    }
    public String getPartDescription() {
        return _description;
    }
    public String getPartLabel() {
        return _partLabel;
    }
    public String getPartName() {
        return _name;
    }
    public long getProjectID() {
        return _projectID;
    }
    public void setID(long id) {
        _id = id;
    }
    public void setPartDescription(String description) {
        _description = description;
    }
    public void setPartLabel(String partLabel) {
        _partLabel = partLabel;
    }
    public void setPartName(String name) {
        _name = name;
    }
    public void setProjectID(long id) {
        _projectID = id;
    }
}
