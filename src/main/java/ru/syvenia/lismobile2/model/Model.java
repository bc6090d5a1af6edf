/*
 * Holds shared app state: the current device, project and part, the last measurement, the last
 * image and a table of sko ranges. The image is guarded by a lock, with a volatile updated flag,
 * so one thread can store images while another polls the flag and reads them. getSkoRange loads
 * the range table once, on first use, from the work directory found through the Application given
 * to setApplication.
 */
package ru.syvenia.lismobile2.model;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Logic.Readers;

public class Model {
    Application _application;
    List<ElementRecord> _elements = new ArrayList<ElementRecord>();
    MeasureRecord _lastMeasure = null;

    /**
     * Read and written only while holding syncImageObject.
     */
    byte[] _lastImage = null;
    Object syncImageObject = new Object();
    /**
     * Volatile, so isImageUpdated sees a flag set by setLastImage on another thread without taking
     * the lock. setIsImageUpdated also writes it without the lock.
     */
    volatile boolean _isImageUpdated = false;

    ProjectRecord _currentProject = null;
    PartRecord _currentPartRecord = null;

    /**
     * setCurrentPart keeps this in step with _currentPartRecord, but setCurrentPartID changes it
     * alone.
     */
    long _currentPartID = -1;

    /**
     * Null until the first getSkoRange call reads the file.
     */
    List<RangeRecord> _skoRanges = null;

    LisDevice _currentDevice = new LisDevice();

    public byte[] getLastImage() {
        synchronized (syncImageObject) {
            return _lastImage;
        }
    }
    /**
     * The image and the flag are changed under one lock, so a reader holding the lock never sees
     * the new image with the old flag.
     */
    public void setLastImage(byte[] value) {
        synchronized (syncImageObject) {
            _lastImage = value;
            _isImageUpdated = true;
        }
    }


    public void setCurrentPart(PartRecord value) {
        _currentPartRecord = value;
        // A null part resets the ID to -1.
        if (_currentPartRecord != null) {
            _currentPartID = _currentPartRecord.getID();
        } else _currentPartID = -1;
    }

    public RangeRecord getSkoRange(double percent) {
        if (_skoRanges == null) {
            // If the read yields null, the field stays null and the read is tried again on the
            // next call.
            _skoRanges = Readers.readRangeRecords(CommonFunctions.getWorkDirectory(_application) + "/SkoRanges.txt");
        }

        RangeRecord range = null;
        if (_skoRanges != null) {

            for (RangeRecord rangeItem : _skoRanges) {
                // A range matches when MinPercent <= percent <= MaxPercent, with both bounds
                // inclusive. The first match in list order wins, so with ranges 0–1 and 1–5 a
                // percent of 1 gets 0–1. NaN fails both comparisons and matches nothing.
                if (!(rangeItem.MinPercent <= percent) || !(rangeItem.MaxPercent >= percent)) continue;
                range = rangeItem;
                break;
            }
        }

        // When nothing matches, a fresh default RangeRecord is returned, so callers never receive
        // null.
        if (range == null) range =  new RangeRecord();

        return range;
    }

    public LisDevice getCurrentDevice() {
        return _currentDevice;
    }
    public PartRecord getCurrentPart() {
        return _currentPartRecord;
    }
    public long getCurrentPartID() {
        return _currentPartID;
    }
    public ProjectRecord getCurrentProject() {
        return _currentProject;
    }
    public MeasureRecord getLastMeasure() {
        return _lastMeasure;
    }
    public boolean isImageUpdated() {
        return _isImageUpdated;
    }

    public void setApplication(Application application) {
        _application = application;
    }
    public void setCurrentPartID(long value) {
        _currentPartID = value;
    }
    public void setCurrentProject(ProjectRecord value) {
        _currentProject = value;
    }

    public void setIsImageUpdated(boolean value) {
        _isImageUpdated = value;
    }

    public void setLastMeasure(MeasureRecord value) {
        _lastMeasure = value;
    }
}
