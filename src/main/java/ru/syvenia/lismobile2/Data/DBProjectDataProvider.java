/*
 * Stores projects, their parts, and each part's media and measure rows in one SQLite file under
 * the app's external files directory, and lists report files kept in a per-project folder beside
 * it. checkProjectsDB is the only method that creates the file; every other database method opens
 * the existing file and returns an empty, null or -1 result (often after a toast) when it is
 * missing. Each database method opens its own connection, does its query or write, and closes it
 * in a finally block, swallowing exceptions so failures surface only as -1, null or partial
 * results. Rows are linked only by id columns (parts.project_id, media.part_id, measures.part_id)
 * with no declared foreign keys, so removeProject and removePart delete child rows in code.
 */
package ru.syvenia.lismobile2.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.DBHelper;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.PartMeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;
import ru.syvenia.lismobile2.model.ReportRecord;

/**
 * Resolves every file path through the inherited _application.
 */
public class DBProjectDataProvider extends ProjectDataProvider {

    /**
     * Creates the database file if absent and makes sure all four tables exist; CREATE TABLE IF
     * NOT EXISTS leaves existing tables and rows alone, so calling it again is harmless. Any error
     * is swallowed, leaving later calls to find the file missing or the tables incomplete.
     */
    public void checkProjectsDB() {
        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                dbf.createNewFile();
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            db.execSQL("CREATE TABLE IF NOT EXISTS projects (ID INTEGER NOT NULL PRIMARY KEY,creation_time INTEGER, name TEXT, description TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS parts (ID INTEGER NOT NULL PRIMARY KEY, project_id INTEGER, creation_time INTEGER, name TEXT, description TEXT, part_label TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS media (ID INTEGER NOT NULL PRIMARY KEY, part_id INTEGER, path TEXT, name TEXT, description TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS measures (ID INTEGER NOT NULL PRIMARY KEY, part_id INTEGER, measure_id INTEGER,grade_lib_path TEXT,grade_id INTEGER,grade_name TEXT);");

            // IF NOT EXISTS leaves an already-existing parts table unchanged, so a file whose
            // parts table lacks part_label only gets that column through this call.
            UpdateColumns(db);

        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Schema step for columns added to tables that already exist; here only parts.part_label,
     * handed to DBHelper.
     */
    void UpdateColumns(SQLiteDatabase db) {
        DBHelper.AddColumn(db, "parts", "part_label", "TEXT");
    }

    /**
     * Opens the database only if the file already exists, and returns null when it is missing or
     * opening throws. The caller owns the returned connection and must close it.
     */
    SQLiteDatabase GetSQLiteDatabase() {
        SQLiteDatabase db = null;
        String path = getProjectsDBPath();
        try {
            File dbf = new File(path);
            if (dbf.exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(dbf, null);
            }
        } catch (Exception ex) {
        }
        return db;
    }

    @Override
    public long addProject(ProjectRecord project) {
        // -1 doubles as the failure result, matching what SQLiteDatabase.insert returns on error.
        long id = -1;
        String path = getProjectsDBPath();

        if (project == null) {
            return id;
        }

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            ContentValues values = new ContentValues();
            // Only the name is stored, so creation_time and description stay NULL for new
            // projects.
            values.put("name", project.getProjectName());
            // ID is the INTEGER PRIMARY KEY, so SQLite assigns it; this value is what
            // parts.project_id and the Reports/<id> folder refer to.
            id = db.insert("projects", null, values);
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Deletes a project in dependency order: report files on disk, then for each part its
     * measures, media files and media rows, then the part rows and finally the project row.
     * Negative ids are ignored.
     */
    public void removeProject(long id) {
        if (id < 0) {
            return;
        }

        // Report removal runs before the database file is checked, so reports are deleted even
        // when the database is missing.
        String dirname = getProjectReportsPath(id);
        try {
            File dir = new File(dirname);
            if (dir.exists()) {
                // Deletes one level of entries; dir.delete succeeds only once the folder is empty.
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
                dir.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            // Part ids are collected here and the part rows deleted only after the parts cursor is
            // closed, rather than while iterating it.
            List<Long> partsID = new ArrayList<Long>();

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor parts = db.query("parts", null, "project_id=?", new String[]{Long.toString(id)}, null, null, null);
            if (parts != null && parts.moveToFirst()) {
                do {
                    long partID = parts.getLong(parts.getColumnIndex("ID"));
                    partsID.add(partID);

                    // Measure rows hold no files, so they are removed directly; media needs a
                    // query first because each row names a file to delete.
                    db.delete("measures", "part_id=?", new String[]{Long.toString(partID)});

                    Cursor media = db.query("media", null, "part_id=?", new String[]{Long.toString(partID)}, null, null, null);
                    if (media != null && media.moveToFirst()) {
                        do {
                            String mediapath = media.getString(media.getColumnIndex("path"));
                            // An empty path means no file on disk; per-file failures are swallowed
                            // so one bad file does not stop the rest of the cascade.
                            if (!mediapath.isEmpty()) {
                                try {
                                    File mediafile = new File(mediapath);
                                    if (mediafile.exists()) {
                                        mediafile.delete();
                                    }
                                } catch (Exception ex) {
                                }
                            }

                        } while (media.moveToNext());
                    }
                    media.close();
                    // Media rows are deleted only after their files, since the path column is the
                    // only record of where each file lives.
                    db.delete("media", "part_id=?", new String[]{Long.toString(partID)});

                } while (parts.moveToNext());
            }
            parts.close();
            for (Long p : partsID) {
                db.delete("parts", "ID=?", new String[]{Long.toString(p)});
            }
            // The project row goes last; with no transaction, an exception in an earlier step
            // leaves the project and any rows not yet deleted in place.
            db.delete("projects", "ID=?", new String[]{Long.toString(id)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null when the database file is missing, otherwise every project with only ID and
     * name filled in; an error mid-read returns the rows read so far.
     */
    @Override
    public List<ProjectRecord> getProjects() {
        String path = getProjectsDBPath();
        List<ProjectRecord> projects = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor projDB = db.query("projects", null, null, null, null, null, null);
            if (projDB != null && projDB.moveToFirst()) {
                do {
                    ProjectRecord proj = new ProjectRecord();

                    proj.setID(projDB.getInt(projDB.getColumnIndex("ID")));
                    proj.setProjectName(projDB.getString(projDB.getColumnIndex("name")));

                    projects.add(proj);
                } while (projDB.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return projects;
    }

    /**
     * Stores name, project link, description and label; creation_time is not set. Returns the new
     * row id, or -1 for null input, a missing file or a failed insert.
     */
    @Override
    public long addPart(PartRecord part) {
        long id = -1;

        if (part == null) {
            return id;
        }

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            ContentValues values = new ContentValues();
            values.put("name", part.getPartName());
            // project_id is what getParts, getPartsByLabel and removeProject match on, so a part
            // saved with a wrong project id will not appear under its project.
            values.put("project_id", part.getProjectID());
            values.put("description", part.getPartDescription());
            values.put("part_label", part.getPartLabel());

            id = db.insert("parts", null, values);
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Rewrites name, description and label of the row with the part's ID; project_id is not in the
     * values, so this call cannot move a part to another project. An ID matching no row updates
     * nothing, silently.
     */
    public void updatePart(PartRecord part) {
        if (part == null) {
            return;
        }
        String path = getProjectsDBPath();

        long id = part.getID();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            ContentValues values = new ContentValues();
            values.put("name", part.getPartName());
            values.put("description", part.getPartDescription());
            values.put("part_label", part.getPartLabel());

            db.update("parts", values, "ID=?", new String[]{Long.toString(id)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes the part row and its media and measure rows. Unlike removeProject, media files on
     * disk are not touched, so files those rows pointed to remain.
     */
    public void removePart(long id) {
        if (id < 0) {
            return;
        }

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            db.delete("parts", "ID=?", new String[]{Long.toString(id)});

            db.delete("media", "part_id=?", new String[]{Long.toString(id)});

            db.delete("measures", "part_id=?", new String[]{Long.toString(id)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Loads one part by ID together with its media and measure rows, all over one connection.
     * Returns null for a negative id, a missing file, or no matching row.
     */
    @Override
    public PartRecord getPart(long id) {
        if (id < 0) {
            return null;
        }

        PartRecord part = null;

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor parts = db.query("parts", null, "ID=?", new String[]{Long.toString(id)}, null, null, null);
            if (parts != null && parts.moveToFirst()) {
                part = new PartRecord();
                part.setID(parts.getInt(parts.getColumnIndex("ID")));
                part.setPartName(parts.getString(parts.getColumnIndex("name")));
                part.setPartDescription(parts.getString(parts.getColumnIndex("description")));
                part.setPartLabel(parts.getString(parts.getColumnIndex("part_label")));
            }

            // Child rows are read only when the part row exists.
            if (part != null) {
                Cursor medias = db.query("media", null, "part_id=?", new String[]{Long.toString(id)}, null, null, null);
                if (medias != null && medias.moveToFirst()) {
                    do {
                        MediaRecord mr = new MediaRecord();
                        mr.setID(medias.getLong(medias.getColumnIndex("ID")));
                        // The parent id comes from the argument rather than the column; they are
                        // equal because the query filtered on part_id.
                        mr.setParentID(id);
                        mr.setPath(medias.getString(medias.getColumnIndex("path")));
                        part.addMediaRecord(mr);
                    } while (medias.moveToNext());
                }

                Cursor measures = db.query("measures", null, "part_id=?", new String[]{Long.toString(id)}, null, null, null);
                if (measures != null && measures.moveToFirst()) {
                    do {
                        MeasureRecord mr = new MeasureRecord();
                        mr.setID(measures.getLong(measures.getColumnIndex("ID")));
                        // Only ID and measure_id are copied; part_id and the grade columns stay
                        // out of the record, and getPartMeasure is the way to read the material.
                        mr.setMeasureID(measures.getLong(measures.getColumnIndex("measure_id")));
                        part.addMeasureRecord(mr);
                    } while (measures.moveToNext());
                }
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return part;
    }

    /**
     * Links a file path to a part through part_id; name and description are left NULL. Returns the
     * new id, or -1 for null input, a missing file or a failed insert.
     */
    @Override
    public long addMedia(MediaRecord media) {
        long id = -1;

        if (media == null) {
            return id;
        }
        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            ContentValues values = new ContentValues();
            values.put("path", media.getPath());
            values.put("part_id", media.getParentID());

            id = db.insert("media", null, values);
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Deletes only the database row; the file at its path stays on disk.
     */
    public void removeMedia(long id) {
        if (id < 0) {
            return;
        }

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            db.delete("media", "ID=?", new String[]{Long.toString(id)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the media row with the given ID, or null when the id is negative, the file is
     * missing or no row matches.
     */
    @Override
    public MediaRecord getMedia(long id) {
        if (id < 0) {
            return null;
        }

        MediaRecord media = null;

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor medias = db.query("media", null, "ID=?", new String[]{Long.toString(id)}, null, null, null);
            if (medias != null && medias.moveToFirst()) {
                media = new MediaRecord();
                media.setID(medias.getLong(medias.getColumnIndex("ID")));
                media.setParentID(medias.getLong(medias.getColumnIndex("part_id")));
                media.setPath(medias.getString(medias.getColumnIndex("path")));
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return media;
    }

    /**
     * Returns null when the database file is missing, otherwise each part of the project with its
     * media and measures attached. Child rows come from getMediaRecords and getMeasureRecords,
     * which open a second connection per call while this one stays open, so each part costs two
     * more open and close cycles.
     */
    @Override
    public List<PartRecord> getParts(long projectID) {
        String path = getProjectsDBPath();
        List<PartRecord> parts = new ArrayList<PartRecord>();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor partsDB = db.query("parts", null, "project_id=?", new String[]{Long.toString(projectID)}, null, null, null);
            if (partsDB != null && partsDB.moveToFirst()) {
                do {
                    PartRecord part = new PartRecord();

                    long id = partsDB.getInt(partsDB.getColumnIndex("ID"));

                    part.setID(id);
                    part.setPartName(partsDB.getString(partsDB.getColumnIndex("name")));
                    part.setPartDescription(partsDB.getString(partsDB.getColumnIndex("description")));
                    part.setPartLabel(partsDB.getString(partsDB.getColumnIndex("part_label")));

                    // The part is added to the list before its children are loaded; the list holds
                    // the same object, so the later add calls still show in it.
                    parts.add(part);


                    List<MediaRecord> medias = getMediaRecords(id);
                    for (MediaRecord m : medias) {
                        part.addMediaRecord(m);
                    }

                    List<MeasureRecord> measures = getMeasureRecords(id);
                    for (MeasureRecord m : measures) {
                        part.addMeasureRecord(m);
                    }
                } while (partsDB.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return parts;
    }

    /**
     * Reads a part's media rows over its own connection from GetSQLiteDatabase, returning an empty
     * list when the file is missing. Nothing here catches exceptions, so a query error reaches the
     * caller, and in getParts it lands in that method's catch.
     */
    List<MediaRecord> getMediaRecords(long partID) {
        List<MediaRecord> media = new ArrayList<>();
        SQLiteDatabase db = GetSQLiteDatabase();
        if (db != null) {
            Cursor mediaDB = db.query("media", null, "part_id=?", new String[]{Long.toString(partID)}, null, null, null);
            if (mediaDB != null && mediaDB.moveToFirst()) {
                do {
                    MediaRecord mediaRecord = new MediaRecord();
                    mediaRecord.setID(mediaDB.getLong(mediaDB.getColumnIndex("ID")));
                    mediaRecord.setParentID(partID);
                    mediaRecord.setPath(mediaDB.getString(mediaDB.getColumnIndex("path")));

                    media.add(mediaRecord);
                } while (mediaDB.moveToNext());
            }
            db.close();
        }
        return media;
    }

    /**
     * Same pattern as getMediaRecords for measure rows, copying only ID and measure_id into each
     * record.
     */
    List<MeasureRecord> getMeasureRecords(long partID) {
        List<MeasureRecord> measures = new ArrayList<>();
        SQLiteDatabase db = GetSQLiteDatabase();
        if (db != null) {
            Cursor measuresDB = db.query("measures", null, "part_id=?", new String[]{Long.toString(partID)}, null, null, null);
            if (measuresDB != null && measuresDB.moveToFirst()) {
                do {
                    MeasureRecord measureRecord = new MeasureRecord();
                    measureRecord.setID(measuresDB.getLong(measuresDB.getColumnIndex("ID")));
                    measureRecord.setMeasureID(measuresDB.getLong(measuresDB.getColumnIndex("measure_id")));

                    measures.add(measureRecord);
                } while (measuresDB.moveToNext());
            }
            db.close();
        }
        return measures;
    }

    /**
     * Returns parts of one project whose part_label equals label exactly; parts with a NULL label
     * never match. Media and measures are not loaded, unlike getParts, and the label is set from
     * the argument since it equals the column value.
     */
    @Override
    public List<PartRecord> getPartsByLabel(long projectID, String label) {
        String path = getProjectsDBPath();
        List<PartRecord> parts = new ArrayList<PartRecord>();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor partsDB = db.query("parts", null, "project_id=? and part_label=?",
                    new String[]{Long.toString(projectID), label}, null, null, null);
            if (partsDB != null && partsDB.moveToFirst()) {
                do {
                    PartRecord part = new PartRecord();

                    long id = partsDB.getInt(partsDB.getColumnIndex("ID"));

                    part.setID(id);
                    part.setPartName(partsDB.getString(partsDB.getColumnIndex("name")));
                    part.setPartDescription(partsDB.getString(partsDB.getColumnIndex("description")));
                    part.setPartLabel(label);

                    parts.add(part);
                } while (partsDB.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return parts;
    }

    /**
     * Links a measure id to a part and, when the record carries materials, stores the first one's
     * mark and library path; any further materials are ignored and grade_id stays NULL.
     */
    @Override
    public long addMeasure(MeasureRecord measure) {
        long id = -1;

        if (measure == null) {
            return id;
        }

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            ContentValues values = new ContentValues();
            values.put("measure_id", measure.getMeasureID());
            values.put("part_id", measure.getPartID());

            List<MaterialRecord> materials = measure.getMaterials();
            if (materials != null && !materials.isEmpty()) {
                MaterialRecord material = materials.get(0);
                values.put("grade_name", material.getMark());
                String libpath = material.getGradeLibrary();
                // A null or empty library path leaves grade_lib_path NULL rather than storing an
                // empty string.
                if (libpath != null && !libpath.isEmpty()) {
                    values.put("grade_lib_path", libpath);
                }
            }

            id = db.insert("measures", null, values);
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return id;
    }

    /**
     * Finds the measures row for one part and measure pair and returns its material fields; if the
     * pair was added more than once, only the first row returned is read. Returns null for
     * negative ids, a missing file or no match.
     */
    public PartMeasureRecord getPartMeasure(long partID, long measureID) {
        if (partID < 0) {
            return null;
        }
        if (measureID < 0) {
            return null;
        }

        PartMeasureRecord pmMeas = null;

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor measures = db.query("measures", null, "part_id=? AND measure_id=?",
                    new String[]{Long.toString(partID), Long.toString(measureID)}, null, null, null);
            if (measures != null && measures.moveToFirst()) {
                pmMeas = new PartMeasureRecord();
                pmMeas.setID(measures.getLong(measures.getColumnIndex("ID")));
                pmMeas.setPartID(partID);
                pmMeas.setMeasureID(measureID);

                pmMeas.setMaterialLibraryPath(measures.getString(measures.getColumnIndex("grade_lib_path")));
                pmMeas.setMaterialName(measures.getString(measures.getColumnIndex("grade_name")));
                // grade_id stays NULL for rows made by addMeasure until setMeasureMaterial writes
                // it.
                pmMeas.setMaterialID(measures.getLong(measures.getColumnIndex("grade_id")));
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return pmMeas;
    }

    /**
     * Writes the material name, id and library path onto every measures row for the record's part
     * and measure pair. A null record keeps the defaults (empty name and path, material id -1,
     * both keys -1), so the update then targets part_id -1 and measure_id -1.
     */
    public void setMeasureMaterial(PartMeasureRecord pmMeas) {
        String materialName = "";
        long materialID = -1;
        String materialLibPath = "";
        long partID = -1;
        long measureID = -1;
        if (pmMeas != null) {
            materialName = pmMeas.getMaterialName();
            materialID = pmMeas.getMaterialID();
            materialLibPath = pmMeas.getMaterialLibraryPath();
            partID = pmMeas.getPartID();
            measureID = pmMeas.getMeasureID();
        }

        // Values are built before the file check, and all three columns are always written, so a
        // null name or path in the record clears the stored value.
        ContentValues values = new ContentValues();
        values.put("grade_name", materialName);
        values.put("grade_id", materialID);
        values.put("grade_lib_path", materialLibPath);

        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            db.update("measures", values, "part_id=? and measure_id=?", new String[]{Long.toString(partID), Long.toString(measureID)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes every row for the part and measure pair; there is no negative-id guard here, and a
     * pair with no rows deletes nothing.
     */
    public void removeMeasure(long partID, long measureID) {
        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            db.delete("measures", "part_id=? and measure_id=?", new String[]{Long.toString(partID), Long.toString(measureID)});
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Fixed file name Projects.db in the app's external files directory; every database method
     * resolves its file through here.
     */
    private String getProjectsDBPath() {
        return _application.getExternalFilesDir(null).getPath() + "/Projects.db";
    }

    /**
     * Reports for a project live in Reports/<id>; for example, project 7 maps to .../Reports/7.
     * getReports and removeProject share this layout.
     */
    private String getProjectReportsPath(long id) {
        return _application.getExternalFilesDir(null).getPath() + "/Reports/" + String.valueOf(id);
    }

    /**
     * Lists every entry in the project's reports folder, files and subfolders alike, as name plus
     * absolute path, in whatever order listFiles gives. A missing folder yields an empty list.
     */
    @Override
    public List<ReportRecord> getReports(long projectID) {
        List<ReportRecord> records = new ArrayList<>();
        String reportsPath = getProjectReportsPath(projectID);
        File reportsDir = new File(reportsPath);
        if (!reportsDir.exists()) {

            return records;
        }

        for (File entry : reportsDir.listFiles()) {
            String p = entry.getAbsolutePath();
            String name = entry.getName();

            ReportRecord rrec = new ReportRecord();
            rrec.setPath(p);
            rrec.setName(name);

            records.add(rrec);
        }

        return records;
    }

    /**
     * Collects project names first, then part names, into one list; duplicates are kept, and each
     * table is read on its own connection through getNameColumn.
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();

        names.addAll(getNameColumn("projects"));
        names.addAll(getNameColumn("parts"));

        return names;
    }

    /**
     * The table name goes into the query unbound, so pass only a known table that has a name
     * column. Returns an empty list when the database file is missing.
     */
    public List<String> getNameColumn(String table) {
        // An error mid-read returns the names read so far.
        List<String> names = new ArrayList<>();
        String path = getProjectsDBPath();

        SQLiteDatabase db = null;
        try {
            File dbf = new File(path);
            if (!dbf.exists()) {
                return names;
            }

            db = SQLiteDatabase.openOrCreateDatabase(dbf, null);

            Cursor projDB = db.query(table, null, null, null, null, null, null);
            if (projDB != null && projDB.moveToFirst()) {
                do {
                    String name = projDB.getString(projDB.getColumnIndex("name"));

                    names.add(name);
                } while (projDB.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return names;
    }

}
