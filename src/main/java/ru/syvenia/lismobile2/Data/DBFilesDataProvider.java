/*
 * Records file-content hashes with increasing version numbers in a SQLite database kept in the
 * application's external files directory. checkDB creates the database file and the files table,
 * while the other methods return -1 or null when that file is missing. setApplication must be
 * called before any other method, because every method builds the database path from the stored
 * Application. Each call opens and closes its own connection, and exceptions inside the try blocks
 * are swallowed, so callers see only the default result.
 */
package ru.syvenia.lismobile2.Data;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import ru.syvenia.lismobile2.model.FileHashDescriptor;

public class DBFilesDataProvider {

    /**
     * Source of the external files directory that holds FileTable.db; it stays null until
     * setApplication is called.
     */
    protected Application _application;

    public DBFilesDataProvider()
    {
        _application =null;
    }

    private String getDBPath()
    {
        File filesDir= _application.getExternalFilesDir(null);
        String dbPath=filesDir.getPath()+"/FileTable.db";
        return dbPath;
    }

    public long setFileDescriptor(FileHashDescriptor file)
    {
        // Stays -1 unless a row is inserted; SQLiteDatabase.insert also returns -1 when the insert
        // fails.
        long dbPosition=-1;
        if(file==null) return dbPosition;
        String dbPath=getDBPath();
        SQLiteDatabase db=null;

        // Used only when no row exists for this name, so a new name is inserted with the caller's
        // version plus one: input version 0 is stored as 1.
        int fileversion=file.getFileVersion();
        try {

            File f=new File(dbPath);
            // The existence check keeps openOrCreateDatabase from creating an empty database
            // without the files table; only checkDB creates it.
            if(!f.exists()) return dbPosition;

            db=SQLiteDatabase.openOrCreateDatabase(f,null);
            // Descending order with limit 1 returns at most one row: the highest version stored
            // for this name.
            Cursor cursor= db.rawQuery("select * from files where file_name=? order by file_version desc limit 1", new String[]{file.getFileName()});
            FileHashDescriptor lastDescriptor=null;
            if(cursor!=null && cursor.moveToFirst()) {
                    do{
                        lastDescriptor=new FileHashDescriptor();
                        String fileName=cursor.getString(cursor.getColumnIndex("file_name"));
                        String fileHash=cursor.getString(cursor.getColumnIndex("file_hash"));
                        fileversion=cursor.getInt(cursor.getColumnIndex("file_version"));

                        lastDescriptor.setFileName(fileName);
                        lastDescriptor.setFileHash(fileHash);
                        lastDescriptor.setFileVersion(fileversion);

                    }while (cursor.moveToNext());
            }
            cursor.close();

            // A new row is added only when the hash changed. For example, if the stored row has
            // version 3 and hash "a", the hash "b" inserts version 4, while "a" inserts nothing
            // and returns -1.
            if(lastDescriptor==null ||!lastDescriptor.getFileHash().equals(file.getFileHash()))
            {
                    ContentValues cv=new ContentValues();
                    cv.put("file_name", file.getFileName());
                    cv.put("file_hash", file.getFileHash());
                    cv.put("file_version",fileversion+1);
                    dbPosition= db.insert("files",null,cv);
            }



        }
        catch (Exception ex)
        {
            // ошибка игнорируется, возвращается значение по умолчанию
        }
        finally {
            if(db!=null)
                db.close();
        }
        return dbPosition;
    }

    /**
     * Returns the highest-version row for the name, or null when the database file is missing, no
     * row matches or an error occurs.
     */
    public FileHashDescriptor getFileDescriptor(String fileName)
    {
        String dbPath=getDBPath();
        SQLiteDatabase db=null;
        FileHashDescriptor descriptor=null;
        try {

            File f=new File(dbPath);
            if(!f.exists()) return descriptor;

            db=SQLiteDatabase.openOrCreateDatabase(f,null);
            Cursor cursor= db.rawQuery("select * from files where file_name=? order by file_version desc limit 1", new String[]{fileName});

            if(cursor!=null && cursor.moveToFirst()) {
                descriptor=new FileHashDescriptor();
                String fileNameFromDb=cursor.getString(cursor.getColumnIndex("file_name"));
                String fileHash=cursor.getString(cursor.getColumnIndex("file_hash"));
                int fileversion=cursor.getInt(cursor.getColumnIndex("file_version"));
                descriptor.setFileName(fileNameFromDb);
                descriptor.setFileHash(fileHash);
                descriptor.setFileVersion(fileversion);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            // ошибка игнорируется, возвращается значение по умолчанию
        }
        finally {
            if(db!=null)
                db.close();
        }
        return descriptor;
    }

    /**
     * Looks up by content instead of name, returning null on a missing database, no match or an
     * error.
     */
    public FileHashDescriptor getFileDescriptorByHash(String fileHash)
    {
        String dbPath=getDBPath();
        SQLiteDatabase db=null;
        FileHashDescriptor descriptor=null;
        try {
            File f=new File(dbPath);
            if(!f.exists()) return descriptor;
            db=SQLiteDatabase.openOrCreateDatabase(f,null);
            // Several names can share one hash; the row with the highest version among them is
            // returned, whichever name it has.
            Cursor cursor= db.rawQuery("select * from files where file_hash=? order by file_version desc limit 1", new String[]{fileHash});
            if(cursor!=null && cursor.moveToFirst()) {
                descriptor=new FileHashDescriptor();
                String fileName=cursor.getString(cursor.getColumnIndex("file_name"));
                int fileversion=cursor.getInt(cursor.getColumnIndex("file_version"));
                descriptor.setFileName(fileName);
                // The hash is copied from the argument rather than read from the cursor, because
                // the query already matched it exactly.
                descriptor.setFileHash(fileHash);
                descriptor.setFileVersion(fileversion);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            // ошибка игнорируется, возвращается значение по умолчанию
        }
        finally {
            if(db!=null)
                db.close();
        }
        return descriptor;
    }

    /**
     * Creates FileTable.db and the files table if absent. It must run before the other methods can
     * find the database file.
     */
    public void checkDB()
    {
        String dbPath=getDBPath();
        SQLiteDatabase db=null;
        try {
            File f=new File(dbPath);
            db=SQLiteDatabase.openOrCreateDatabase(f,null);
            // The insert in this class writes only file_name, file_hash and file_version, so
            // creation_time and modify_time stay NULL in rows it adds.
            String sqlCreate="CREATE TABLE IF NOT EXISTS files (ID INTEGER NOT NULL PRIMARY KEY," +
                                                                "file_name TEXT, " +
                                                                "file_version INTEGER, " +
                                                                "file_hash TEXT," +
                                                                "creation_time INTEGER, " +
                                                                "modify_time INTEGER);";
            db.execSQL(sqlCreate);
        }
        catch (Exception ex)
        {
            // ошибка игнорируется
        }
        finally {
            if(db!=null) db.close();
        }
    }

    /**
     * Must be called with a non-null Application before any other method, since getDBPath
     * dereferences this field.
     */
    public void setApplication(Application application)
    {
        this._application=application;
    }


}
