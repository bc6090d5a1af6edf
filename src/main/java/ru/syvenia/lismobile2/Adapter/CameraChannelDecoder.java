package ru.syvenia.lismobile2.Adapter;

import java.io.StringWriter;

import ru.syvenia.lismobile2.LisM;
import ru.syvenia.lismobile2.model.Model;

/**
 * Парсинг данных с камеры пултера
 */
public class CameraChannelDecoder extends CBaseDecoder
{
    private static final String CONTENT_TYPE = "Content-type: image/jpeg";
    private static final String CONTENT_LENGTH = "Content-length: ";

    /**
     * Количество полученных фреймов
     */
    int _frameReceived = 0;

    /**
     * Expects "--frame", then a Content-length line, then the image starting at the first 0xFF
     * byte after that line. More than 1 MiB (1048576 bytes) without a frame drops everything.
     */
    @Override
    protected void decodeBuffer()
    {
        if (_buffer.size() > 1024*1024)
        {
            onBufferOperatingFinished();
            return;
        }

        int i;
        byte[] data;

        int index = 0;
        //Находим маркер начала пакета
        index = getIndex("--frame", index);
        // No marker means the whole buffer is dropped, including a marker split across chunks.
        if (index < 0)
        {
            _buffer.clear();
            return;
        }

        //Находим в буфере строку
        // Until the whole Content-length line has come, the frame start is kept for the next chunk.
        index = getIndex(CONTENT_LENGTH, index);
        if (index < 0)
        {
            return;
        }
        index += CONTENT_LENGTH.length();
        int eol = getIndex("\n", index);
        if (eol < 0)
        {
            return;
        }
        StringWriter writer = new StringWriter(128);
        for(i = index;i < eol;i++){
            writer.write(_buffer.get(i));
        }
        // The value must be decimal digits; trim removes the '\r' left before '\n'.
        int dataLength = Integer.parseInt(writer.toString().trim());
        // A length outside 1..1048576 drops the buffer.
        if (dataLength <= 0 || dataLength > 1024*1024)
        {
            onBufferOperatingFinished();
            return;
        }

        //Ожидаем когда весь буфер будет до конца
        if (_buffer.size() < eol + dataLength)
            return;

        //Находим конец заголовка
        index = -1;
        // A JPEG starts with 0xFF, so the first 0xFF after the length line is taken as the image
        // start.
        for(i = eol;i < _buffer.size();i++)
        {
            if (_buffer.get(i) == (byte) 0xFF) {
                index = i;
                break;
            }
        }
        if (index < 0)
            return;

        //Если весь кадр не пришел, ждем
        if (_buffer.size() < index + dataLength)
            return;

        //Вырезаем все ненужное (очищаем весь буфер)
        data = new byte[dataLength];
        for(i = 0;i < dataLength;i++)
        {
            data[i] = _buffer.get(index + i);
        }

        //Картинка сохраняется в модель
        Model model = getModel();
        if (model != null)
            model.setLastImage(data);

        // The whole buffer is cleared, including any bytes of the next frame already received.
        onBufferOperatingFinished();
    }


    private void onBufferOperatingFinished()
    {
        // Counts every cleared buffer, oversize drops included, and wraps to 0 after 1000000.
        _frameReceived++;
        if (_frameReceived > 1000000)
            _frameReceived = 0;

        _buffer.clear();
    }

    // Sends frame request command to camera
    public void sendGetFrameCommand(){
        if (_application == null)
            return;

        LisM app = (LisM) _application;
        if (app == null)
            return;

        CommandMessage msg = new CommandMessage();
        byte[] data = createCommandPacket(msg);
        CameraChannelController cameraChannelController = app.getController().getCameraController();
        cameraChannelController.sendData(data);

    }

    /**
     * Позиция первого найденного маркера начиная с startIndex
     */
    private  int getIndex(String marker, int startIndex)
    {
        byte[] arr = marker.getBytes();
        int sz = arr.length;
        int index = -1;

        int i = startIndex;
        // A match needs at least one byte after it. With size 10 and a 7-byte marker, only i =
        // 0..2 are tried.
        for(;i < _buffer.size() - sz;i++)
        {
            //Проверяем по символьно
            int cnt = 0;
            for (int j=0;j<sz;j++)
            {
                if (_buffer.get(i + j) != arr[j])
                    break;
                cnt++;
            }

            if (cnt == sz)
            {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Размер из строки
     */
    private static int contentLength(String message) {
        final int index = message.indexOf(CONTENT_LENGTH);
        return Integer.parseInt(message.substring(index + CONTENT_LENGTH.length(), message.indexOf('\n', index)).trim());
    }

    public int getFrameReceived() {
        return _frameReceived;
    }
}
