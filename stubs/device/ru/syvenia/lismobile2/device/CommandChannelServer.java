/*
 * Stand-in for the analyzer device: its command channel, the TCP server that
 * Adapter/CommandChannelController connects to (port 45000). A frame is 1A 4C 49 53 ("\x1ALIS"),
 * the payload length (uint16 little-endian), the code, the payload and two CRC bytes, which the
 * app neither sends nor checks, so they stay zero. The app sends code 12 only: an empty payload
 * asks for the file list, any other acknowledges the last code 13 and gets the next one.
 */
package ru.syvenia.lismobile2.device;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.syvenia.lismobile2.Adapter.FileChannelController;

class CommandChannelServer implements Runnable
{
    static final byte[] MAGIC = {0x1A, 0x4C, 0x49, 0x53};

    ServerSocket _server;
    File _folder;
    List<Client> _clients = new CopyOnWriteArrayList<>();

    CommandChannelServer(String address, int port, File folder) throws IOException
    {
        _folder = folder;
        _server = new ServerSocket();
        _server.setReuseAddress(true);
        _server.bind(new InetSocketAddress(address, port));
    }

    @Override
    public void run()
    {
        while (!_server.isClosed())
        {
            try
            {
                Client client = new Client(_server.accept());
                _clients.add(client);
                DeviceStandIn.log("command channel: the app connected");
                client.send(7, new byte[0]);
                new Thread(client, "device-command-client").start();
            }
            catch (IOException e)
            {
                // accept() throws once close() has closed the server socket
            }
        }
    }

    void close()
    {
        try
        {
            _server.close();
        }
        catch (IOException e)
        {
        }
        for (Client client : _clients)
            client.close();
    }

    int getClientCount()
    {
        return _clients.size();
    }

    /**
     * Sends one frame to every connected app.
     */
    void send(int code, byte[] payload)
    {
        if (_clients.isEmpty() && code != 7)
            DeviceStandIn.log("no app connected: code " + code + " not sent");
        for (Client client : _clients)
            client.send(code, payload);
    }

    static byte[] frame(int code, byte[] payload)
    {
        byte[] data = new byte[9 + payload.length];
        System.arraycopy(MAGIC, 0, data, 0, 4);
        data[4] = (byte)(payload.length & 0xFF);
        data[5] = (byte)((payload.length >> 8) & 0xFF);
        data[6] = (byte)code;
        System.arraycopy(payload, 0, data, 7, payload.length);
        return data;
    }

    /**
     * Code 13: name length, name, hash length, the file's MD5 as uppercase hex.
     */
    static byte[] fileInfo(String name, String hash)
    {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] h = hash.getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[2 + n.length + h.length];
        data[0] = (byte)n.length;
        System.arraycopy(n, 0, data, 1, n.length);
        data[1 + n.length] = (byte)h.length;
        System.arraycopy(h, 0, data, 2 + n.length, h.length);
        return data;
    }

    class Client implements Runnable
    {
        Socket _socket;
        OutputStream _out;
        ArrayDeque<File> _pendingFiles = null;

        Client(Socket socket) throws IOException
        {
            _socket = socket;
            _out = socket.getOutputStream();
        }

        @Override
        public void run()
        {
            try
            {
                DataInputStream in = new DataInputStream(_socket.getInputStream());
                int matched = 0;
                int b;
                while ((b = in.read()) >= 0)
                {
                    // looks for the magic bytes, then reads the rest of the frame
                    matched = (b == (MAGIC[matched] & 0xFF)) ? matched + 1 : (b == MAGIC[0] ? 1 : 0);
                    if (matched < 4)
                        continue;
                    matched = 0;
                    int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                    int code = in.readUnsignedByte();
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    in.readFully(new byte[2]);
                    onFrame(code, payload);
                }
            }
            catch (IOException e)
            {
            }
            close();
        }

        void onFrame(int code, byte[] payload)
        {
            if (code != 12)
            {
                DeviceStandIn.log("command channel: code " + code + " ignored");
                return;
            }
            if (payload.length == 0)
            {
                File[] files = _folder.listFiles(File::isFile);
                Arrays.sort(files);
                _pendingFiles = new ArrayDeque<>(Arrays.asList(files));
                DeviceStandIn.log("command channel: file list asked, " + files.length + " files");
            }
            sendNextFile();
        }

        void sendNextFile()
        {
            if (_pendingFiles == null)
                return;
            File file = _pendingFiles.poll();
            if (file == null)
            {
                _pendingFiles = null;
                send(13, fileInfo("LIST_END", ""));
                return;
            }
            send(13, fileInfo(file.getName(), FileChannelController.fileToMD5(file.getPath())));
        }

        void send(int code, byte[] payload)
        {
            try
            {
                synchronized (this)
                {
                    _out.write(frame(code, payload));
                    _out.flush();
                }
            }
            catch (IOException e)
            {
                close();
            }
        }

        void close()
        {
            if (_clients.remove(this))
                DeviceStandIn.log("command channel: the app disconnected");
            try
            {
                _socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
