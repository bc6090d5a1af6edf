/*
 * Mutable holder for a named byte chunk; setters keep the array reference as given, and nothing
 * ties _length to _data.length.
 */
package ru.syvenia.lismobile2.Adapter;

public class MessageChunk {
    String _name = "";
    int _length = 0;
    byte[] _data = null;

    public byte[] getData() {
        return _data;
    }

    public int getLength() {
        return _length;
    }

    public String getName() {
        return _name;
    }

    public void setData(byte[] data) {
        this._data = data;
    }

    public void setLength(int length) {
        this._length = length;
    }

    public void setName(String name) {
        this._name = name;
    }
}
