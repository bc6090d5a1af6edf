/*
 * Holds one process-wide map of settings, filled from text files of key=value lines or through
 * setValue, and read back by typed getters that fall back to a caller-supplied default.
 * loadFromFile stores every value as a String, so getIntValue and getDoubleValue parse the text
 * again on each call. loadStringValueFromFile reads one key straight from a file and never touches
 * the map.
 */
package ru.syvenia.lismobile2.Buses;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigBus {
    Map<String, Object> _values = new HashMap<>();

    static ConfigBus _instance = null;
    /**
     * Creates the instance on the first call; every later call returns that same object and
     * therefore the same map.
     */
    public static ConfigBus getInstance()
    {
        if (_instance == null)
            _instance = new ConfigBus();

        return _instance;
    }

    /**
     * Applies the same line rules as loadFromFile and returns the value of the first line whose
     * key matches. Returns "" when no line matches or the file cannot be read.
     */
    public static String loadStringValueFromFile(String path, String key)
    {
        File file = new File(path);

        String result = "";

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(file));

            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();

                if (line.isEmpty()) {
                    continue;
                }

                if (line.startsWith("#")) {
                    continue;
                }

                // split drops anything after a second '=', so "url=a=b" gives the value "a".
                // "key=" splits to a single element and is skipped. "=v" is kept with an empty
                // key.
                String[] values = line.split("=");
                if ((values == null) || (values.length < 2)) {
                    continue;
                }

                String keyString = values[0].trim();
                String data = values[1].trim();

                if (keyString.equals(key))
                {
                    result = data;
                    break;
                }
            }

            reader.close();
        } catch (IOException e) {

        }

        return result;
    }

    /**
     * With clearAll false, keys from the file overwrite entries of the same name and other entries
     * stay. An IOException ends loading silently and keeps the lines read so far.
     */
    public void loadFromFile(String path, boolean clearAll)
    {
        if (clearAll)
            _values.clear();

        File file = new File(path);

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(file));

            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();

                if (line.isEmpty()) {
                    continue;
                }

                if (line.startsWith("#")) {
                    continue;
                }

                String[] values = line.split("=");
                if ((values == null) || (values.length < 2)) {
                    continue;
                }

                String key = values[0].trim();
                String data = values[1].trim();

                _values.put(key, data);
            }

            reader.close();
        } catch (IOException e) {

        }
    }

    public void setValue(String key, Object data)
    {
        _values.put(key, data);
    }

    public double getDoubleValue(String key, double defaultValue)
    {
        if (!_values.containsKey(key))
            return defaultValue;

        try {
            // A value stored through setValue that is not a String, or text such as "abc", ends in
            // the catch and returns defaultValue.
            return Double.parseDouble((String) _values.get(key));
        }
        catch (Exception e)
        {}

        return defaultValue;
    }

    public int getIntValue(String key, int defaultValue)
    {
        if (!_values.containsKey(key))
            return defaultValue;

        try {
            return Integer.parseInt((String) _values.get(key));
        }
        catch (Exception e)
        {}

        return defaultValue;
    }

    public String getStringValue(String key, String defaultValue)
    {
        if (!_values.containsKey(key))
            return defaultValue;

        try {
            // A non-String value returns defaultValue, but a key stored with null returns null
            // rather than the default.
            return (String)_values.get(key);
        }
        catch (Exception e)
        {}

        return defaultValue;
    }
}
