/*
 * Pairs an error code with a message for a measurement. The code starts at -1 and the message
 * empty until they are set.
 */
package ru.syvenia.lismobile2.model;

public class MeasureErrorRecord {
    int _errorCode = -1;
    String _message = "";

    public int getErrorCode() {
        return _errorCode;
    }
    public String getMessage() {
        return _message;
    }

    public void setErrorCode(int value) {
        _errorCode = value;
    }
    public void setMessage(String value) {
        _message = value;
    }
}
