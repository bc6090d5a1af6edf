/*
 * Base for stream decoders: decode appends received bytes to a shared list buffer and then calls
 * decodeBuffer, which subclasses override to parse packets and which here just discards
 * everything. Static helpers read and write little-endian numbers and text in byte arrays, and
 * createCommandPacket builds outgoing frames. A last-message time and a 20000 ms limit back
 * isTimeout. The Application given to setApplication is needed by getModel and getWorkDirectory.
 */
package ru.syvenia.lismobile2.Adapter;

import android.app.Application;
import android.os.SystemClock;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.LisM;
import ru.syvenia.lismobile2.model.Model;

public class CBaseDecoder {
    /**
     * Буфер приема
     */
    protected List<Byte> _buffer = new ArrayList<>();

    /**
     * Время последней посылки
     */
    protected long _lastMessageTime = 0;
    /**
     * Таймаут нет ответа от сервера
     */
    protected long _timeoutTime = 20000;

    public CBaseDecoder()
    {
    }

    Application _application = null;

    /**
     * Frame layout: three fixed marker bytes, a zero byte, the payload length low byte then high
     * byte, the command code, then the payload from index 7. The array is 9 bytes longer than the
     * payload, so its last two bytes stay zero. For DataLength 300, bytes 4 and 5 are 0x2C and
     * 0x01.
     */
    public byte[] createCommandPacket(CommandMessage cmd)
    {
        //Cmd Data
        byte[] data = new byte[9 + cmd.DataLength];
        //Header
        data[0] = (byte)0x4C;
        data[1] = (byte)0x49;
        data[2] = (byte)0x53;
        data[3] = (byte)0;
        data[4] = (byte)(cmd.DataLength & 0x00FF);
        data[5] = (byte)((cmd.DataLength >> 8) & 0x00FF);
        data[6] = (byte)cmd.CommandCode;
        //Data
        for (int i = 0; i < cmd.DataLength; i++)
            data[7 + i] = cmd.data[i];

        return data;
    }

    /**
     * Synchronized so chunks from different receiving threads are appended and parsed one at a
     * time. decodeBuffer runs even when dataLength is 0, so a subclass can parse again what is
     * already buffered.
     */
    public synchronized void decode(byte[] data, int dataLength)
    {
        if (dataLength > 0) {
            //Сохраняем данные в буфер
            //Конвертируем в Byte листа
            Byte [] buf = new Byte[dataLength];
            for(int i=0;i<dataLength; i++)
                buf[i]=data[i];
            _buffer.addAll(Arrays.asList(buf));
        }

        decodeBuffer();
    }


    protected void decodeBuffer()
    {
        _buffer.clear();
    }

    public void clearBuffer()
    {
        _buffer.clear();
    }

    /**
     * Конвертируем два байта из буфера в беззнаковое целое
     */
    protected int toUShort(List<Byte> data, int offset)
    {
        if (data == null)
            return 0;
        if ( data.size() < offset + 2)
            return 0;

        int res = 0;
        // Low byte first, with masking to stop sign extension: bytes 0x34,0x12 give 4660, and
        // 0xFF,0xFF give 65535 rather than -1. A null list, or fewer than two bytes after offset,
        // yields 0.
        int b1 = data.get(offset);
        b1 = b1 & 0x000000FF;
        int b2 = data.get(offset + 1);
        b2 = b2 & 0x000000FF;
        res = b1;
        res = res + (b2 << 8);
        return res;
    }

    /**
     * Конвертируем кусок массива в строку
     */
    public static String toString(byte[] data, int offset, int len)
    {
        if (data == null)
            return "";
        if (data.length < offset + len)
            return "";

        //Кусок массив
        byte[] arr = Arrays.copyOfRange(data, offset, offset +len);
        String str = "";
        // Decodes with the platform default charset; trim then removes leading and trailing spaces
        // and control characters such as zero padding.
        str = new String(arr);
        str = str.trim();

        return str;
    }

    /**
     * Writes value low byte first, so 0x1234 puts 0x34 at offset and 0x12 at offset+1. Nothing is
     * written when the array is null or offset+1 is past its end.
     */
    public static void putShort(byte[] data, int offset, short value)
    {
        if (data == null)
            return;
        if (offset + 1 >= data.length)
            return;

        int l = 0x00FF & (int)value;
        int h = 0x00FF & ((int)value >> 8);
        data[offset] = (byte)l;
        data[offset + 1] = (byte)h;
    }

    /**
     * This and the readers below read little-endian at offset and throw IndexOutOfBoundsException
     * when fewer bytes remain than the type needs.
     */
    public static  double toDouble(byte[] data, int offset)
    {
        // 8 bytes
        return (ByteBuffer.wrap(data, offset, 8)
                .order(ByteOrder.LITTLE_ENDIAN).getDouble());
    }

    public static  long toLong(byte[] data, int offset)
    {
        // 8 bytes
        return (ByteBuffer.wrap(data, offset, 8)
                .order(ByteOrder.LITTLE_ENDIAN).getLong());
    }

    public static  int toInteger(byte[] data, int offset)
    {
        // 4 bytes
        return (ByteBuffer.wrap(data, offset, 4)
                .order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    public static short toShort(byte[] data, int offset)
    {
        // 2 bytes
        return (ByteBuffer.wrap(data, offset, 2)
                .order(ByteOrder.LITTLE_ENDIAN).getShort());
    }

    protected Model getModel()
    {
        if (_application == null)
            return null;

        LisM app = (LisM) _application;
        if (app  == null)
            return null;

        return app.getController().getModel();
    }

    public void updateLastMessageTime()
    {
        _lastMessageTime = SystemClock.uptimeMillis();
    }

    /**
     * Контроль таймаута коннекта (нет данных от сервера)
     */
    public boolean isTimeout()
    {
        // Uses uptime, which excludes deep sleep. While _lastMessageTime is still 0 this is true
        // once the device has been up over 20000 ms; a last message at 100000 gives true from
        // 120001 on.
        return SystemClock.uptimeMillis() - _lastMessageTime > _timeoutTime;
    }

    protected  String getWorkDirectory()
    {
        File filesDir = _application.getExternalFilesDir(null);
        String path = filesDir.getPath();
        return  path + "/";
    }

    public Application getApplication() {
        return _application;
    }

    public void setApplication(Application _application) {
        this._application = _application;
    }
}
