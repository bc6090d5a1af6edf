/*
 * Reads and writes measurement records in an SQLite file with two tables: measures, with one row
 * per measure, and measure_lines, whose rows point back to a measure through measure_id.
 * addMeasure writes the measure row first, then uses the row id that insert returns to link each
 * line. The readers rebuild MeasureRecord objects one at a time, by time window, or joined with
 * their lines through an in-memory id map. Most methods take the database path from the caller.
 * getResourcePath and isArchiveExists instead derive it from the application's external files
 * directory, so setApplication must have been called before those two. Failures are caught and
 * reported as -1, null, or an empty or partial list.
 */
package ru.syvenia.lismobile2.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.syvenia.lismobile2.Helpers.DBHelper;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MeasureFilter;
import ru.syvenia.lismobile2.model.MeasureRecord;

public class DBMeasuresDataProvider extends MeasuresDataProvider {

    /**
     * Resolves to Measures.db inside the external files directory, so the precondition on
     * getWorkDirectory applies here too.
     */
    public String getResourcePath(){
        return getWorkDirectory() + "Measures.db";
    }

    /**
     * Inserts one measure and then its lines, and returns the new measures row id. It returns -1
     * when the record is null, when the file is missing, or when something throws before the
     * measure insert has returned.
     */
    public long addMeasure(String databasePath, MeasureRecord record) {
        long result = -1;
        if (record==null) return result;
        try {
            File file = new File(databasePath);
            // Checking first keeps openOrCreateDatabase from creating a new, empty database file
            // at a path that does not exist yet.
            if (!file.exists()) {
                return result;
            }
            // Try-with-resources closes the database when the block exits, including when an
            // insert throws.
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)){
                ContentValues values = new ContentValues();
                // A negative id means no id value is written for the new row.
                if (record.getMeasureID() >= 0) {
                    values.put("id", record.getMeasureID());
                }
                values.put("measure_time", record.getMeasureTimeInt());
                values.put("measure_name", record.getMeasureName());
                values.put("measure_description", record.getMeasureDescription());
                values.put("measure_group", record.getMeasureGroup());
                values.put("part_label", record.getPartLabel());
                // Booleans are stored as 1 or 0, and the readers turn them back into true only
                // when the stored value equals 1.
                if (record.getIsSerial()) {
                    values.put("is_serial", 1);
                } else {
                    values.put("is_serial", 0);
                }
                values.put("db_name", record.getDBName());
                values.put("calibration_name", record.getCalibrationName());
                values.put("sample_name", record.getSampleName());
                values.put("flags", record.getFlags());
                // db.insert returns the new row id, or -1 when the row is not inserted. That same
                // value becomes both the method result and the measure_id of every line inserted
                // below.
                result = db.insert("measures", null, values);
                //Заносим линии
                List<ElementRecord> elements = record.getElements();
                // Each element becomes one measure_lines row, inserted separately in list order.
                // An empty list writes only the measure row.
                for (int i = 0; i < elements.size(); i++) {
                    ElementRecord element = elements.get(i);
                    values = new ContentValues();
                    values.put("measure_id", result);
                    values.put("element_name", element.getElementSymbol());
                    values.put("intencivity", element.getIntencivity());
                    values.put("percent", element.getPercent());
                    values.put("sko", element.getSko());
                    values.put("wrong_measure_percent", element.getWrongMeasuresPercent());
                    values.put("measure_avg_diff", element.getMeasureAvgDiff());
                    values.put("flags", element.getMeasureFlags());
                    db.insert("measure_lines", null, values);
                }
            }
        } catch (Exception ex) {return result;}
        return result;
    }


    /**
     * Loads one measure by id together with its lines. It returns null when the file is missing,
     * when no measures row matches, or when the measure query throws.
     */
    public MeasureRecord getMeasure(String databasePath, long MeasureID) {
        MeasureRecord record = null;
        try {
            File file = new File(databasePath);
            if (!file.exists()) {
                return record;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)){
                Cursor cursor = db.query("measures", null, "id=?", new String[] { Long.toString(MeasureID) }, null, null, null);
                // Only the first matching row is read; the id lookup is expected to match one row
                // at most.
                if ((cursor != null) && cursor.moveToFirst()) {
                    record = new MeasureRecord();
                    record.setID(cursor.getInt(cursor.getColumnIndex("id")));
                    record.setMeasureTimeInt(cursor.getInt(cursor.getColumnIndex("measure_time")));
                    record.setMeasureName(cursor.getString(cursor.getColumnIndex("measure_name")));
                    record.setMeasureDescription(cursor.getString(cursor.getColumnIndex("measure_description")));
                    record.setMeasureGroup(cursor.getString(cursor.getColumnIndex("measure_group")));
                    record.setIsSerial(cursor.getInt(cursor.getColumnIndex("is_serial")) == 1);
                    record.setDBName(cursor.getString(cursor.getColumnIndex("db_name")));
                    record.setCalibrationName(cursor.getString(cursor.getColumnIndex("calibration_name")));
                    record.setSampleName(cursor.getString(cursor.getColumnIndex("sample_name")));
                    String pn = cursor.getString(cursor.getColumnIndex("part_label"));
                    // part_label is applied only when it is not null, so a NULL column leaves
                    // whatever value MeasureRecord already holds.
                    if (pn != null) record.setPartLabel(pn);
                    record.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                }
                //Добираем линии
                Cursor cursorLines = db.rawQuery("select * from measure_lines where measure_id =?",
                        new String[]{Long.toString(MeasureID)});
                // The lines are queried even when no measure row matched. In that case they are
                // read but dropped by the record null check at the end of the loop.
                if (cursorLines!= null && cursorLines.moveToFirst()){
                    do {
                        ElementRecord element = new ElementRecord();
                        element.setID(cursorLines.getInt(cursorLines.getColumnIndex("id")));
                        element.setMeasureID(cursorLines.getInt(cursorLines.getColumnIndex("measure_id")));
                        element.setElementSymbol(cursorLines.getString(cursorLines.getColumnIndex("element_name")));
                        element.setIntencivity(DBHelper.getDouble(cursorLines,cursorLines.getColumnIndex("intencivity")));
                        element.setPercent(DBHelper.getDouble(cursorLines,cursorLines.getColumnIndex("percent")));
                        element.setSko(DBHelper.getDouble(cursorLines,cursorLines.getColumnIndex("sko")));
                        element.setWrongMeasuresPercent(DBHelper.getDouble(cursorLines,cursorLines.getColumnIndex("wrong_measure_percent")));
                        element.setMeasureAvgDiff(DBHelper.getDouble(cursorLines,cursorLines.getColumnIndex("measure_avg_diff")));
                        element.setMeasureFlags(cursorLines.getInt(cursorLines.getColumnIndex("flags")));
                        if (record!=null) record.addElementRecord(element);
                    } while (cursorLines.moveToNext());
                }
            }
        } catch (Exception ex) {return record;}
        return record;
    }

    /**
     * Returns the measures whose measure_time lies in the inclusive range periodFrom to periodTo,
     * without their lines. The file is opened read-only with no existence check, so a missing file
     * throws inside the try and yields an empty list.
     */
    public List<MeasureRecord> getMeasure(String databasePath, int periodFrom, int periodTo) {
        List<MeasureRecord> records = new ArrayList<MeasureRecord>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY)){
            Cursor cursor = db.rawQuery("select * from measures where measure_time >= ? and measure_time <= ?",
                    new String[] { Long.toString(periodFrom),Long.toString(periodTo)});
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    MeasureRecord record= new MeasureRecord();
                    record.setID(cursor.getInt(cursor.getColumnIndex("id")));
                    record.setMeasureTimeInt(cursor.getInt(cursor.getColumnIndex("measure_time")));
                    record.setMeasureName(cursor.getString(cursor.getColumnIndex("measure_name")));
                    record.setMeasureDescription(cursor.getString(cursor.getColumnIndex("measure_description")));
                    record.setMeasureGroup(cursor.getString(cursor.getColumnIndex("measure_group")));
                    record.setIsSerial(cursor.getInt(cursor.getColumnIndex("is_serial")) == 1);
                    record.setDBName(cursor.getString(cursor.getColumnIndex("db_name")));
                    record.setCalibrationName(cursor.getString(cursor.getColumnIndex("calibration_name")));
                    record.setSampleName(cursor.getString(cursor.getColumnIndex("sample_name")));
                    String pn = cursor.getString(cursor.getColumnIndex("part_label"));
                    if (pn != null) record.setPartLabel(pn);
                    record.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                    records.add(record);
                } while (cursor.moveToNext());
            }
        }catch (Exception ex) { return records; }
        return records;
    }

    /**
     * Returns measures without their lines. The filter's time window is applied only when the
     * filter and both its MinTime and MaxTime are set; otherwise every row is returned. Unlike
     * getMeasure, this reader does not read is_serial, calibration_name or part_label.
     */
    public List<MeasureRecord> getMeasures(String MeasuresDBFullName, MeasureFilter filter) {
        List<MeasureRecord> Measures = new ArrayList<MeasureRecord>();
        File file = new File(MeasuresDBFullName);
        if (!file.exists()) {
            return Measures;
        }
         try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MeasuresDBFullName, null)){
            Cursor cursor = null;
            String selection=null;
            String [] selectionArgs=null;
            // The selection placeholders are filled from selectionArgs, not from the extra format
            // arguments.
            if ((filter!=null)&&(filter.MinTime!=null)&&(filter.MaxTime!=null)) {
                 selection = String.format("measure_time>=? AND measure_time<=?",
                         filter.MinTime.getTime() / 1000, filter.MaxTime.getTime() / 1000);
                 // Date values are in milliseconds while measure_time is compared in whole
                 // seconds, so each bound is divided by 1000. For example, a MinTime of 1999 ms
                 // becomes 1 after integer division.
                 selectionArgs = new String[]{String.valueOf(filter.MinTime.getTime() / 1000), String.valueOf(filter.MaxTime.getTime() / 1000)};
             }
             cursor = db.query("measures",null,selection,selectionArgs,null,null,null);
             if ((cursor != null) && (cursor.moveToFirst())) {
                 do {
                     MeasureRecord record= new MeasureRecord();
                     record.setID(cursor.getInt(cursor.getColumnIndex("id")));
                     record.setMeasureTimeInt(cursor.getInt(cursor.getColumnIndex("measure_time")));
                     record.setMeasureName(cursor.getString(cursor.getColumnIndex("measure_name")));
                     record.setMeasureDescription(cursor.getString(cursor.getColumnIndex("measure_description")));
                     record.setMeasureGroup(cursor.getString(cursor.getColumnIndex("measure_group")));
                     record.setDBName(cursor.getString(cursor.getColumnIndex("db_name")));
                     record.setSampleName(cursor.getString(cursor.getColumnIndex("sample_name")));
                     record.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                     Measures.add(record);
                 } while (cursor.moveToNext());
             }
         }catch(Exception ex){ return Measures;}
        return Measures;
    }

    /**
     * Returns measure_time from the row with the highest id, which is not necessarily the largest
     * measure_time. It returns -1 when the file is missing, the table is empty, or the query
     * throws.
     */
    public int getLastMeasureTime(String MeasuresDBFullName) {
        int time = -1;
        File file = new File(MeasuresDBFullName);
        if (!file.exists()) {
            return time;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MeasuresDBFullName, null)){
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT * FROM measures ORDER BY ID DESC LIMIT 1",null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                time = cursor.getInt(cursor.getColumnIndex("measure_time"));
            }
        }catch(Exception ex){ return time;}
        return time;
    }

    /**
     * Only tests that the file at getResourcePath exists and does not open it. getResourcePath is
     * called outside the try, so a null application still throws from here.
     */
    public boolean isArchiveExists() {
        String file_path = getResourcePath();
        try {
            File file = new File(file_path);
            if (file.exists()) return true;
        }  catch (Exception ex){
        ex.printStackTrace();}
        return false;
    }

    /**
     * Loads the measures in the filter's time window (all of them unless both bounds are set),
     * then all lines in a second query, and joins them in memory.
     * Returns null if the file is missing or setup throws. If a query throws, it returns the
     * measures read so far.
     */
    public List<MeasureRecord> getMeasuresWithElements(String databasePath, MeasureFilter filter) {
        try {
            Map<Integer,MeasureRecord> MeasuresMap = new HashMap<>();
            List<MeasureRecord> measures = new ArrayList<MeasureRecord>();
            File file = new File(databasePath);
            if (!file.exists()) {
                return null;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)){
                String selection = null;
                String[] selectionArgs = null;
                // Uses the same window rule as getMeasures: both bounds must be set, and their
                // millisecond values are divided by 1000 to get seconds.
                if ((filter!=null)&&(filter.MinTime!=null)&&(filter.MaxTime!=null)) {
                    selection = "measure_time>=? AND measure_time<=?";
                    selectionArgs = new String[]{String.valueOf(filter.MinTime.getTime() / 1000), String.valueOf(filter.MaxTime.getTime() / 1000)};
                }
                Cursor cursor = db.query("measures", null, selection
                        , selectionArgs, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        MeasureRecord record = new MeasureRecord();
                        int measureID = cursor.getInt(cursor.getColumnIndex("id"));
                        record.setID(measureID);
                        record.setMeasureTimeInt(cursor.getInt(cursor.getColumnIndex("measure_time")));
                        record.setMeasureName(cursor.getString(cursor.getColumnIndex("measure_name")));
                        record.setMeasureDescription(cursor.getString(cursor.getColumnIndex("measure_description")));
                        record.setMeasureGroup(cursor.getString(cursor.getColumnIndex("measure_group")));
                        record.setDBName(cursor.getString(cursor.getColumnIndex("db_name")));
                        record.setSampleName(cursor.getString(cursor.getColumnIndex("sample_name")));
                        record.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                        measures.add(record);
                        // Keying records by id lets the second query attach each line to its
                        // measure in a single pass, with no search through the list.
                        MeasuresMap.put(measureID,record);
                    } while (cursor.moveToNext());
                }
                //Загружаем элементы
                cursor = db.rawQuery("select * from measure_lines where measure_id IN (SELECT id FROM measures)",
                        new String[]{});
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        ElementRecord element = new ElementRecord();
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        element.setID(id);
                        int measureId = cursor.getInt(cursor.getColumnIndex("measure_id"));
                        element.setMeasureID(measureId);
                        element.setElementSymbol(cursor.getString(cursor.getColumnIndex("element_name")));
                        element.setIntencivity(DBHelper.getDouble(cursor, cursor.getColumnIndex("intencivity")));
                        element.setPercent(DBHelper.getDouble(cursor, cursor.getColumnIndex("percent")));
                        element.setSko(DBHelper.getDouble(cursor, cursor.getColumnIndex("sko")));
                        element.setWrongMeasuresPercent(DBHelper.getDouble(cursor, cursor.getColumnIndex("wrong_measure_percent")));
                        element.setMeasureAvgDiff(DBHelper.getDouble(cursor, cursor.getColumnIndex("measure_avg_diff")));
                        element.setMeasureFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                        // Lines whose measure lies outside the time window have no map entry, so
                        // they are read but skipped here.
                        MeasureRecord measure = MeasuresMap.get(measureId);
                        if (measure!=null)
                            measure.addElementRecord(element);

                    } while (cursor.moveToNext());
                }
            }catch(Exception ex){return measures;}
            return measures;
        }catch (Exception ex ){return null;}
    }

    /**
     * Requires setApplication to have been called with a non-null application. The trailing slash
     * lets callers append a file name directly.
     */
    private String getWorkDirectory() {
        Context context = this._application;
        return context.getExternalFilesDir(null).getPath()+"/";
    }
}
