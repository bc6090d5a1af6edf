/*
 * Stand-in for the analyzer device: turns a typed measure line into the payloads of command codes
 * 2 (chunks ELEMENTS, MATERIALS and ERRORS) and 3 (the measure record), laid out as
 * Adapter/CommandChannelDecoder reads them. All numbers little-endian, strings NUL-padded.
 * Line: LABEL Sym=percent[/sko][[min-max]] ... [grade=LIBRARY:GRADE] [group=G] [calibration=C]
 *       [id=N] [error=CODE:TEXT] [serial]
 * A word without '=' belongs to the value before it, so "grade=Materials.db:AISI 304" works.
 * A range in brackets puts the element into the grade's MATERIALS record.
 */
package ru.syvenia.lismobile2.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MeasureLine
{
    static final Pattern ELEMENT = Pattern.compile("([0-9.]+)(?:/([0-9.]+))?(?:\\[([0-9.]+)-([0-9.]+)\\])?");

    String _label = "";
    boolean _isSerial = false;
    List<String> _symbols = new ArrayList<>();
    // per element: percent, sko, min, max (min and max NaN when the line gives no range)
    List<double[]> _values = new ArrayList<>();
    String _library = "";
    String _grade = "";
    String _group = "";
    String _calibration = "";
    int _id = -1;
    List<String> _errors = new ArrayList<>();

    static MeasureLine parse(String line)
    {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].contains("="))
            throw new IllegalArgumentException("a measure starts with the part label");
        MeasureLine m = new MeasureLine();
        m._label = words[0];
        List<String[]> pairs = new ArrayList<>();
        for (int i = 1; i < words.length; i++)
        {
            int eq = words[i].indexOf('=');
            if (words[i].equals("serial"))
                m._isSerial = true;
            else if (eq > 0)
                pairs.add(new String[]{words[i].substring(0, eq), words[i].substring(eq + 1)});
            else if (!pairs.isEmpty())
                pairs.get(pairs.size() - 1)[1] += " " + words[i];
            else
                throw new IllegalArgumentException("what is '" + words[i] + "'?");
        }
        for (String[] pair : pairs)
            m.add(pair[0], pair[1]);
        if (m._symbols.isEmpty())
            throw new IllegalArgumentException("a measure needs at least one Symbol=percent");
        return m;
    }

    void add(String key, String value)
    {
        if (key.equals("grade"))
        {
            int colon = value.indexOf(':');
            _library = colon < 0 ? "" : value.substring(0, colon);
            _grade = value.substring(colon + 1);
        }
        else if (key.equals("group"))
            _group = value;
        else if (key.equals("calibration"))
            _calibration = value;
        else if (key.equals("id"))
            _id = Integer.parseInt(value);
        else if (key.equals("error"))
            _errors.add(value);
        else
        {
            Matcher mt = ELEMENT.matcher(value);
            if (!mt.matches() || key.length() > 4)
                throw new IllegalArgumentException("bad element '" + key + "=" + value + "'");
            _symbols.add(key);
            _values.add(new double[]{Double.parseDouble(mt.group(1)),
                    mt.group(2) == null ? 0 : Double.parseDouble(mt.group(2)),
                    mt.group(3) == null ? Double.NaN : Double.parseDouble(mt.group(3)),
                    mt.group(4) == null ? Double.NaN : Double.parseDouble(mt.group(4))});
        }
    }

    /**
     * Code 2: the chunks ELEMENTS, MATERIALS and ERRORS, one after another.
     */
    byte[] measureData()
    {
        ByteBuffer elements = buffer(1 + 40 * _symbols.size());
        elements.put((byte)(_isSerial ? 1 : 0));
        for (int i = 0; i < _symbols.size(); i++)
        {
            double[] v = _values.get(i);
            putText(elements, _symbols.get(i), 4);
            elements.putDouble(v[0]).putDouble(v[1]).putDouble(0).putDouble(0).putInt(0);
        }

        ByteBuffer materials = buffer(0);
        if (!_grade.isEmpty())
        {
            int ranged = 0;
            for (double[] v : _values)
                ranged += Double.isNaN(v[2]) ? 0 : 1;
            materials = buffer(64 + 30 * ranged);
            putText(materials, "MAT", 4);
            putText(materials, _library, 30);
            putText(materials, _grade, 30);
            for (int i = 0; i < _symbols.size(); i++)
            {
                double[] v = _values.get(i);
                if (Double.isNaN(v[2]))
                    continue;
                putText(materials, _symbols.get(i), 4);
                materials.putDouble(v[2]).putDouble(v[3]);
                materials.putDouble(v[0] >= v[2] && v[0] <= v[3] ? 100 : 0).putShort((short)0);
            }
        }

        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        for (String error : _errors)
        {
            int colon = error.indexOf(':');
            byte[] text = error.substring(colon + 1).getBytes(StandardCharsets.UTF_8);
            ByteBuffer one = buffer(12 + text.length);
            putText(one, "ERR", 4);
            one.putInt(colon < 0 ? 0 : Integer.parseInt(error.substring(0, colon))).putInt(text.length).put(text);
            errors.writeBytes(one.array());
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        chunk(data, "ELEMENTS", elements.array());
        chunk(data, "MATERIALS", materials.array());
        chunk(data, "ERRORS", errors.toByteArray());
        return data.toByteArray();
    }

    /**
     * Code 3: measure ID, epoch seconds, then group, part label, library and calibration names.
     */
    byte[] recordData(int id, long time)
    {
        ByteBuffer data = buffer(132);
        data.putInt(id).putLong(time);
        putText(data, _group, 30);
        putText(data, _label, 30);
        putText(data, _library, 30);
        putText(data, _calibration, 30);
        return data.array();
    }

    /**
     * "CHUNK", a filler byte, the name in 9 bytes, a filler, uint16 length at +16, data at +18.
     */
    static void chunk(ByteArrayOutputStream out, String name, byte[] data)
    {
        ByteBuffer header = buffer(18);
        putText(header, "CHUNK", 6);
        putText(header, name, 10);
        header.putShort((short)data.length);
        out.writeBytes(header.array());
        out.writeBytes(data);
    }

    static ByteBuffer buffer(int size)
    {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes text into a field of the given width, cut to fit and padded with NULs.
     */
    static void putText(ByteBuffer buffer, String text, int width)
    {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, width);
        buffer.put(b, 0, n);
        buffer.put(new byte[width - n]);
    }
}
