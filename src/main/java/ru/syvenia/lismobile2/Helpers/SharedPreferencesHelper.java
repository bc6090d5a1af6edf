package ru.syvenia.lismobile2.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's default shared preferences. LisM calls init at start-up;
 * before that read returns the default and write does nothing.
 */
public class SharedPreferencesHelper
{
    private static SharedPreferences _preferences = null;

    public static void init(Context context)
    {
        _preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue)
    {
        if (_preferences == null)
            return defValue;
        return _preferences.getString(key, defValue);
    }

    public static void write(String key, String value)
    {
        if (_preferences == null)
            return;
        _preferences.edit().putString(key, value).apply();
    }
}
