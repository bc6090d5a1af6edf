/*
 * Plain mutable record pairing a file name with a hash string and an integer version. The fields
 * default to empty strings and 0, and the setters store values unchecked.
 */
package ru.syvenia.lismobile2.model;

public class FileHashDescriptor {
    /**
     * The fields are package-private, so classes in this package can read and write them directly,
     * bypassing the accessors.
     */
    String _fileName = "";
    String _fileHash = "";
    int _fileVersion = 0;

    public String getFileHash() {
        return _fileHash;
    }
    public String getFileName() {
        return _fileName;
    }
    public int getFileVersion() {
        return _fileVersion;
    }


    public void setFileHash(String value) {
        _fileHash = value;
    }
    public void setFileName(String value) {
        _fileName = value;
    }
    public void setFileVersion(int value) {
        _fileVersion = value;
    }
}
