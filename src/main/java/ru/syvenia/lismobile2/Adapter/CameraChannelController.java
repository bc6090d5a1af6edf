/*
 * Carries camera traffic between network clients and a decoder: connectToHost opens a UDP client
 * on a background thread, and ConnectCameraTask can create a TCP client instead. Incoming bytes
 * from either client are passed to the decoder set through setDecoder. That decoder also supplies
 * the Android context handed to the UDP client, so it should be set before connectToHost. Outgoing
 * bytes go to whichever clients exist.
 */
package ru.syvenia.lismobile2.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Управление подключением к камере пултера
 */

public class CameraChannelController {

    String _hostIP = "127.0.0.1";
    int _hostPort = 5001;
    CBaseDecoder _decoder = null;
    TcpClient _tcpClient;
    UdpClient _udpClient;

    /**
     * The decoder's Application serves as the context for the UDP client; without a decoder this
     * is null.
     */
    Context getApplicationContext() {

        if (_decoder == null)
            return null;

        return _decoder.getApplication();
    }

    public void disconnectFromHost(){
        if (_udpClient != null)
        {
            _udpClient.end();
            _udpClient = null;
        }
    }

    public void connectToHost(String hostIP, int hostPort)
    {
        _hostIP = hostIP;
        _hostPort = hostPort;

        // The UDP client is built and started off the calling thread, and _udpClient is assigned
        // only once that thread runs. A sendData right after this call may therefore still find it
        // null.
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _udpClient = new UdpClient(_hostIP, _hostPort, getApplicationContext(), new UdpClient.BroadcastListener() {
                                @Override
                                public void onReceive(byte[] buff, String msg) {
                                    onServerByteMessage(buff, buff.length);
                                }

                                @Override
                                public void onNewPacket()
                                {
                                    // A new packet is starting, so partial bytes are cleared and
                                    // the next frame is parsed from an empty buffer.
                                    resetDecoder();
                                }
                            }, null);

                            _udpClient.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    public void end() {
                        _udpClient.end();
                    }

                });
        thread.start();
    }

    public void sendString(String data)
    {
        if (_tcpClient != null)
            _tcpClient.sendMessage(data);
    }

    /**
     * Text lines go through publishProgress so that onServerSymbolMessage runs on the UI thread,
     * while raw bytes go straight to the decoder on the background thread.
     */
    public class ConnectCameraTask extends AsyncTask<String, String, TcpClient> {

        @Override
        protected TcpClient doInBackground(String... message) {
            _tcpClient = new TcpClient(_hostIP, _hostPort, new TcpClient.OnMessageReceived() {
                @Override
                //here the messageReceived method is implemented
                //This method actually receives all the messages that come from TcpServer
                public void messageReceived(String message) {

                    //this method calls the onProgressUpdate
                    publishProgress(message);

                }
                @Override
                public void dataReceived(byte[] buff, int size) {
                    onServerByteMessage(buff, size);
                }

                @Override
                public void onConnect() {
                }
            });
            _tcpClient.run();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            onServerSymbolMessage(values[0]);
        }
    }

    public void onServerSymbolMessage(String msg)
    {
        Log.d("test", "server response " + msg);

    }

    public void onServerByteMessage(byte[] data, int len)
    {
        if (_decoder != null)
             _decoder.decode(data, len);
    }

    public void resetDecoder()
    {
        if (_decoder != null)
            _decoder.clearBuffer();
    }

    public void sendData(byte[] data)
    {
        if (_tcpClient != null)
            _tcpClient.sendData(data);

        // Data goes to every client that exists; a failed UDP send is dropped without notice.
        if (_udpClient != null) {
            try {
                _udpClient.send(data);
            }
            catch (IOException ignored) {}
        }
    }

    public CBaseDecoder getDecoder() {
        return _decoder;
    }

    public void setDecoder(CBaseDecoder _decoder) {
        this._decoder = _decoder;
    }
}
