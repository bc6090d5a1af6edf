/*
 * Reads and edits material libraries stored as SQLite files with the .db extension in the app's
 * external files directory. Directory scans find those files and take each one's display name from
 * its parameters table. The per-file methods take a path and query the materials, elements,
 * material_sets and material_set_records tables. Each method that opens a library first checks
 * that the file exists, shows a toast and returns early if not, then opens the database, does its
 * work and closes it in a finally block, so no connection stays open between calls. Exceptions
 * inside are swallowed, and callers get whatever result had been built when one was thrown.
 */
package ru.syvenia.lismobile2.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.DBHelper;
import ru.syvenia.lismobile2.Helpers.SharedPreferencesHelper;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MaterialSet;

/**
 * Implements the MaterialDataProvider operations directly on the library files; it declares no
 * fields of its own, so instances share nothing but the files on disk.
 */
public class DBMaterialDataProvider extends MaterialDataProvider {


    public DBMaterialDataProvider() {
    }


    /**
     * Returns the first .db file in the work directory that matches fileName, or null when the
     * directory is missing or nothing matches. The loop stops at the first match even when
     * getMaterialLibrary returns null for it, so a later matching file is never tried.
     */
    @Override
    public MaterialLibrary getMaterialLibraryByFileName(String fileName) {
        MaterialLibrary ml = null;

        String wd = getWorkDirectory();
        if (!checkWorkDirectoryExists())
            return ml;

        File mdir = new File(wd);
        File[] files = mdir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String path = files[i].getAbsolutePath();
            // The extension is tested on the full path but fileName only on the bare name, as a
            // case-sensitive substring: "steel" matches both "steel_2.db" and
            // "stainless_steel.db". Which one wins depends on listFiles order, which is not
            // guaranteed.
            if (path.endsWith(".db") && files[i].getName().contains(fileName)) {
                ml = getMaterialLibrary(path);
                break;
            }

        }


        return ml;
    }



    /**
     * Builds one MaterialLibrary per .db file whose parameters table can be read; files that give
     * null are left out. A missing work directory gives an empty list, not null.
     */
    @Override
    public List<MaterialLibrary> getMaterialLibraries() {
        List<MaterialLibrary> mdb = new ArrayList<>();

        String wd = getWorkDirectory();
        if (!checkWorkDirectoryExists())
            return mdb;

        File mdir = new File(wd);
        File[] files = mdir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String path = files[i].getAbsolutePath();
            if (path.endsWith(".db")) {
                MaterialLibrary ml = getMaterialLibrary(path);
                if (ml != null)
                    mdb.add(ml);
            }
        }

        return mdb;
    }

    /**
     * Получить основную информацию из БД материалов
     *
     * @param path - путь к базе данных материалов
     */
    @Override
    public MaterialLibrary getMaterialLibrary(String path) {
        // Only the first row of parameters is used. A missing file gives null through the early
        // return.
        MaterialLibrary ml = null;
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            // The existence check above is needed because openOrCreateDatabase would otherwise
            // create a new empty file at path; here it only opens the existing one.
            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("parameters", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ml = new MaterialLibrary();
                String name = cursor.getString(cursor.getColumnIndex("db_name"));
                ml.setDisplayName(name);
                // db_name may hold several localized names separated by ';'. Splitting a value
                // without ';' gives a one-element array holding the raw name. A value made only of
                // ';' splits to an empty array, so the unsplit value stays as the display name. If
                // db_name is null, split throws; the exception is caught and ml comes back with a
                // null name and no path.
                String[] names = name.split(";");
                if (names.length > 0)
                    ml.setDisplayName(GetLocaleName(names));
                ml.setPath(path);
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return ml;
    }


    /**
     * Picks one display name from "name_lang" entries. With Language "de" and {"Steels_en",
     * "Stahl_de"}, the tag "en" does not match, and "Stahl_de" then yields "Stahl". With no match,
     * no stored Language, or a single entry, the first entry is returned whole, suffix included,
     * e.g. "Steels_en". The tag compared is the second '_' piece, so "Tool_steel_en" is read with
     * tag "steel". Returns null only for a null or empty array.
     */
    String GetLocaleName(String[] names) {
        String name = null;
        if (names != null && names.length > 0) {
            name = names[0];   //по умолчанию первое имя
            if (names.length > 1) {
                // Language is read from shared preferences only when there is more than one name
                // to choose from.
                String lang = SharedPreferencesHelper.read("Language", null);
                if (lang != null && !lang.isEmpty()) {
                    for (String one : names) {
                        String[] elements = one.split("_");
                        if (elements.length > 1 && elements[1].equalsIgnoreCase(lang)) {
                            name = elements[0];
                            break;
                        }
                    }
                }
            }
        }
        return name;
    }

    /**
     * Получаем список информации о материалах из файла
     *
     * @param path - путь к базе данных материалов
     */
    @Override
    public List<MaterialRecord> getMaterials(String path) {
        // Reads every row of materials as a MaterialRecord without elements. A missing file gives
        // null, while an empty table or a failed query gives an empty or partial list, so callers
        // must handle both.
        List<MaterialRecord> list = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("materials", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MaterialRecord record = new MaterialRecord();
                    record.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                    record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                    record.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
                    record.setStandart(cursor.getString(cursor.getColumnIndex("standart")));
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return list;
    }

    /**
     * Получаем список информации о материалах вместе с их компонентами
     *
     * @param path - путь к базе данных материалов
     */
    @Override
    public List<MaterialRecord> getMaterialsWithElements(String path) {
        // Loads all materials, then reads all elements in one pass and attaches each to its
        // material through recordMap, keyed by ID. This needs two queries in total rather than one
        // per material. The elements query has to run after the map is filled, and element rows
        // whose material_id has no material row are skipped. List order follows the materials
        // query.
        List<MaterialRecord> list = new ArrayList<>();
        Map<Integer, MaterialRecord> recordMap = new HashMap<Integer, MaterialRecord>();
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("materials", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MaterialRecord record = new MaterialRecord();
                    int mid = cursor.getInt(cursor.getColumnIndex("ID"));
                    record.setID(mid);
                    record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                    record.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
                    record.setStandart(cursor.getString(cursor.getColumnIndex("standart")));
                    list.add(record);
                    recordMap.put(mid,record);
                } while (cursor.moveToNext());
            }
            cursor = database.query("elements", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int mid = cursor.getInt(cursor.getColumnIndex("material_id"));
                    MaterialRecord record = recordMap.get(mid);
                    if (record != null) {
                        MaterialElementRecord element = new MaterialElementRecord();
                        element.ElementSymbol = cursor.getString(cursor.getColumnIndex("element_symbol"));
                        element.MinConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("min_concentration"));
                        element.MaxConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("max_concentration"));
                        element.Flags = cursor.getInt(cursor.getColumnIndex("flags"));
                        record.addElement(element);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return list;
    }


    /**
     * Returns the materials linked to one set, without their elements; null when the file is
     * missing.
     */
    @Override
    public List<MaterialRecord> getMaterialsBySetID(String path, int set) {
        List<MaterialRecord> list = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            // The IN subquery returns each material once even when material_set_records links it
            // to the set more than once, as repeated addMaterialToSet calls can do.
            String request= "select * from materials where ID IN (SELECT material_id FROM material_set_records WHERE set_id=?)";
            Cursor cursor = database.rawQuery(request, new String[]{Integer.toString(set)});
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    MaterialRecord record = new MaterialRecord();
                    int mid = cursor.getInt(cursor.getColumnIndex("ID"));
                    record.setID(mid);
                    record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                    record.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
                    record.setStandart(cursor.getString(cursor.getColumnIndex("standart")));
                    list.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return list;
    }

    /**
     * Reads every row of material_sets; null when the file is missing, an empty or partial list
     * when the query fails.
     */
    @Override
    public List<MaterialSet> getMaterialSets(String path) {
        List<MaterialSet> list = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("material_sets", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MaterialSet set = new MaterialSet();
                    set.setID(cursor.getInt(cursor.getColumnIndex("id")));
                    set.setName(cursor.getString(cursor.getColumnIndex("name")));
                    set.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    list.add(set);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return list;
    }

    /**
     * Looks up one set by its id column; returns null when no row matches or the file is missing.
     */
    @Override
    public MaterialSet getMaterialSet(String path, long id) {
        SQLiteDatabase database = null;
        MaterialSet set = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("material_sets", null, "id=?", new String[]{Long.toString(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                set = new MaterialSet();
                set.setID(cursor.getInt(cursor.getColumnIndex("id")));
                set.setName(cursor.getString(cursor.getColumnIndex("name")));
                set.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return set;
    }


    /**
     * Returns the material with materialID together with its elements, or null when there is no
     * such row. The ID comes from the argument rather than the row, and standart is not read, so
     * the record carries mark and classification only.
     */
    @Override
    public MaterialRecord getMaterial(String path, int materialID) {
        MaterialRecord record = null;
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("materials", null, "ID=?", new String[]{Integer.toString(materialID)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                record = new MaterialRecord();
                record.setID(materialID);
                record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                record.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
                // The element query runs only after the material row is found, so an ID that has
                // element rows but no materials row still yields null.
                cursor = database.query("elements", null, "material_id=?", new String[]{Integer.toString(materialID)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MaterialElementRecord element = new MaterialElementRecord();
                        element.ElementSymbol = cursor.getString(cursor.getColumnIndex("element_symbol"));
                        element.MinConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("min_concentration"));
                        element.MaxConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("max_concentration"));
                        element.Flags = cursor.getInt(cursor.getColumnIndex("flags"));
                        record.addElement(element);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return record;
    }

    /**
     * Works like getMaterial but matches on mark. When several materials share a mark, only the
     * first row returned is used, and its ID drives the element query.
     */
    public MaterialRecord getMaterialByName(String path, String materialName) {
        MaterialRecord record = null;
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return null;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            Cursor cursor = database.query("materials", null, "mark=?", new String[]{materialName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              record = new MaterialRecord();
                int materialID =cursor.getInt(cursor.getColumnIndex("ID"));
                record.setID(materialID);
                record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                record.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
                cursor = database.query("elements", null, "material_id=?", new String[]{Integer.toString(materialID)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MaterialElementRecord element = new MaterialElementRecord();
                        element.ElementSymbol = cursor.getString(cursor.getColumnIndex("element_symbol"));
                        element.MinConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("min_concentration"));
                        element.MaxConcentration = DBHelper.getDouble(cursor, cursor.getColumnIndex("max_concentration"));
                        element.Flags = cursor.getInt(cursor.getColumnIndex("flags"));
                        record.addElement(element);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return record;
    }

    /**
     * Builds the work directory from getExternalFilesDir(null) on _application, with a trailing
     * '/'; both directory scans and checkWorkDirectoryExists use it.
     */
    private String getWorkDirectory() {
        return _application.getExternalFilesDir(null).getPath() + "/";
    }

    /**
     * Inserts the material, then its elements, linking each element to the new row id. Returns -1
     * when record is null, the file is missing or the materials insert fails, since
     * SQLiteDatabase.insert returns -1 on error. Only mark and classification are written to
     * materials. Each insert commits on its own, so an exception while adding elements leaves the
     * material and the earlier elements in place, and the new id is still returned.
     */
    @Override
    public long addMaterial(String path, MaterialRecord record) {
        long id = -1;
        if (record == null)
            return id;
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            ContentValues cv = new ContentValues();
            cv.put("mark", record.getMark());
            cv.put("classification", record.getClassification());
            id = database.insert("materials", null, cv);
            if (id >= 0) {
                List<MaterialElementRecord> elements = record.getElements();
                for (int i = 0; i < elements.size(); i++) {
                    MaterialElementRecord mer = elements.get(i);
                    cv = new ContentValues();
                    cv.put("material_id", id);
                    cv.put("element_symbol", mer.ElementSymbol);
                    cv.put("min_concentration", mer.MinConcentration);
                    cv.put("max_concentration", mer.MaxConcentration);
                    cv.put("flags", mer.Flags);
                    database.insert("elements", null, cv);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return id;
    }

    /**
     * Deletes the material's element rows, then the materials row with that ID. Links in
     * material_set_records are not touched.
     */
    @Override
    public void removeMaterial(String path, long materialID) {
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            //удаляем компоненты
            database.delete("elements", "material_id=?", new String[]{String.valueOf(materialID)});
            //удаляем сам паспорт
            database.delete("materials", "ID=?", new String[]{String.valueOf(materialID)});
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Deletes by mark, which removes every material sharing that name. The elements delete must
     * run first: its subquery finds IDs through the materials rows, so deleting materials first
     * would leave their elements behind.
     */
    @Override
    public void removeMaterial(String path, String materialName) {
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            //удаляем компоненты
            database.execSQL("DELETE FROM elements WHERE material_id IN (SELECT ID FROM materials WHERE mark=?);", new Object[]{materialName});

            //удаляем сам паспорт
            database.delete("materials", "mark=?", new String[]{materialName});
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Inserts a set with its name and description and returns the id the database assigns. Returns
     * -1 when the file is missing or the insert fails; a null set throws inside the try, is
     * caught, and also yields -1.
     */
    @Override
    public long addMaterialSet(String path, MaterialSet set) {
        long id = -1;

        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return -1;
            }

            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            ContentValues cv = new ContentValues();
            cv.put("name", set.getName());
            cv.put("description", set.getDescription());
            id = database.insert("material_sets", null, cv);
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
        return id;
    }

    /**
     * Deletes only the material_sets row; links for that set in material_set_records remain.
     */
    @Override
    public void removeMaterialSet(String path, long setId) {
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }
            database = SQLiteDatabase.openOrCreateDatabase(library, null);

            database.delete("material_sets", "id=?", new String[]{String.valueOf(setId)});
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Inserts a set-material link without first looking for an existing one; nothing is returned
     * to report failure.
     */
    @Override
    public void addMaterialToSet(String path, long setId, long materialID) {
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }
            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            ContentValues cv = new ContentValues();
            cv.put("set_id", setId);
            cv.put("material_id", materialID);
            database.insert("material_set_records", null, cv);
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Deletes every link row for this set and material pair, so repeated links go together; a pair
     * with no link changes nothing.
     */
    @Override
    public void removeMaterialFromSet(String path, long setId, long materialID) {
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }
            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            database.delete("material_set_records", "set_id=? AND material_id=?", new String[]{String.valueOf(setId), String.valueOf(materialID)});
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Copies through getMaterial and addMaterial. The destination assigns a new ID, which is
     * discarded here. standart is not carried over and set links are not copied. A missing source
     * file or material does nothing.
     */
    @Override
    public void copyMaterial(String fromPath, String toPath, int materialID) {
        MaterialRecord record = getMaterial(fromPath, materialID);
        if (record == null)
            return;
        addMaterial(toPath, record);
    }

    /**
     * Keeps one element row per material_id and element_symbol in step with element. If either
     * concentration exceeds 0.000001, the row is updated when found and inserted otherwise. If
     * both are at or below that value, negatives included, the row is deleted. For example, min 0
     * and max 0.5 is stored, while min 0 and max 0.0000005 deletes the element.
     */
    @Override
    public void updateElement(String path, long materialID, MaterialElementRecord element) {
        if (element == null)
            return;
        SQLiteDatabase database = null;
        try {
            File library = new File(path);
            if (!library.exists()) {
                CommonHelper.Toast("No DB: " + path);
                return;
            }
            database = SQLiteDatabase.openOrCreateDatabase(library, null);
            if (element.MinConcentration > 0.000001 || element.MaxConcentration > 0.000001) {
                ContentValues cv = new ContentValues();
                cv.put("min_concentration", element.MinConcentration);
                cv.put("max_concentration", element.MaxConcentration);
                cv.put("flags", element.Flags);
                // This query only tests whether a row exists; the update then changes every row
                // matching the pair.
                Cursor cursor = database.query("elements", null, "material_id=?  AND element_symbol=?", new String[]{String.valueOf(materialID), element.ElementSymbol}, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                    database.update("elements", cv, "material_id=?  AND element_symbol=?", new String[]{String.valueOf(materialID), element.ElementSymbol});
                else {
                    // The key columns are added only for an insert; an update already selects the
                    // row through them.
                    cv.put("material_id", materialID);
                    cv.put("element_symbol", element.ElementSymbol);
                    database.insert("elements", null, cv);
                }
            } else
                database.delete("elements", "material_id=? AND element_symbol=?", new String[]{String.valueOf(materialID), element.ElementSymbol});
        } catch (Exception ex) {
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Any exception while building the path, such as getExternalFilesDir returning null, gives
     * false instead of propagating.
     */
    private boolean checkWorkDirectoryExists() {

        boolean result = false;
        try {
            String wd = getWorkDirectory();
            File mdir = new File(wd);
            result = mdir.exists();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns a new list of 34 fixed element symbols on each call, so a caller can change it
     * without affecting later calls; no library file is read.
     */
    @Override
    public List<String> getAllElements() {
        List<String> list = new ArrayList<>();
        list.add("Ag");
        list.add("Al");
        list.add("Au");
        list.add("As");
        list.add("B");
        list.add("Bi");
        list.add("C");
        list.add("Co");
        list.add("Cr");
        list.add("Cu");
        list.add("Fe");
        list.add("Ga");
        list.add("Ge");
        list.add("Mg");
        list.add("Mn");
        list.add("Mo");
        list.add("N");
        list.add("Nb");
        list.add("Ni");
        list.add("Pb");
        list.add("Pd");
        list.add("Pt");
        list.add("Sb");
        list.add("Sc");
        list.add("Si");
        list.add("Sn");
        list.add("Ta");
        list.add("Tb");
        list.add("Ti");
        list.add("V");
        list.add("W");
        list.add("Y");
        list.add("Zn");
        list.add("Zr");
        return list;
    }
}
