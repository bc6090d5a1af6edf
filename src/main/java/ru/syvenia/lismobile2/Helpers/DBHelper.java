package ru.syvenia.lismobile2.Helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small SQLite helpers for the data providers.
 */
public class DBHelper
{
    /**
     * A NULL cell reads as 0.
     */
    public static double getDouble(Cursor cursor, int column)
    {
        if (cursor.isNull(column))
            return 0;
        return cursor.getDouble(column);
    }

    /**
     * Adds the column to an older table; does nothing when the table already has it.
     */
    public static void AddColumn(SQLiteDatabase db, String table, String column, String type)
    {
        // One row per column of the table; its "name" field holds the column name.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean exists = false;
        while (cursor.moveToNext())
        {
            if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name"))))
                exists = true;
        }
        cursor.close();
        if (!exists)
        {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }
    }
}
