package ru.syvenia.lismobile2.Adapter;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking TCP client: run() connects, then loops until stopClient() or until the server closes
 * the connection, passing received bytes to the listener and writing whatever sendData() queued.
 * run() blocks, so call it off the main thread.
 */
public class TcpClient
{
    private String mServerMessage;
    private OnMessageReceived mMessageListener = null;
    private boolean mRun = false;

    private PrintWriter mBufferOut;
    private BufferedReader mBufferIn;
    private BufferedOutputStream _dataOutputStream = null;
    private DataInputStream _dataInputStream = null;


    private String _serverIP = "127.0.0.1";

    int _serverPort = 5001;
    Socket _socket = null;

    List<Byte> _outputBuffer = new ArrayList<Byte>();

    /**
     *  Constructor of the class. OnMessagedReceived listens for the messages received from server
     */
    public TcpClient(String serverIP, int serverPort, OnMessageReceived listener) {

        mMessageListener = listener;
        _serverIP = serverIP;
        _serverPort = serverPort;
    }

    /**
     * Only checks the state of the text writer; the message is not sent
     * @param message text entered by client
     */
    public void sendMessage(String message){
        if (mBufferOut != null){
            mBufferOut.checkError();

        }
    }

    /**
     * False before the first connect attempt and again once run() has closed the socket.
     */
    public boolean isConnected()
    {
        if (_socket == null)
            return false;

        return !_socket.isClosed();
    }

    /**
     * Queues bytes for the run loop to write. Each call replaces any bytes still pending, so two
     * calls between loop passes send only the second array. Null or empty input is ignored.
     */
    public void sendData(byte[] data)
    {
        if (data == null)
            return;

        if (data.length == 0)
            return;
        synchronized (_outputBuffer) {
            _outputBuffer.clear();

            for (int i=0;i<data.length;i++)
                _outputBuffer.add(data[i]);
        }
    }

    /**
     * Close the connection and release the members
     */
    public void stopClient(){
        // The socket is closed by run() once its loop sees mRun false. Clearing the listener below
        // stops any further callbacks.
        mRun = false;
        if (mBufferOut != null){
            mBufferOut.flush();
            mBufferOut.close();
        }

        mMessageListener = null;
        mBufferIn = null;
        mBufferOut = null;
        mServerMessage = null;
        _dataInputStream = null;
        _dataOutputStream = null;
    }

    public void run() {
        mRun = true;
        try {
            InetAddress serverAddr = InetAddress.getByName(_serverIP);
            Log.e("TCP Client", "C: Connecting...");
            //create a socket to make the connection with the server
            _socket = new Socket(serverAddr, _serverPort);
            _socket.setSoTimeout(10);

            try {
                //stream used to send the data to the server
                _dataOutputStream = new BufferedOutputStream(_socket.getOutputStream());
                //receive the message which the server sends back
                mBufferIn = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
                _dataInputStream = new DataInputStream(_socket.getInputStream());
                if (mMessageListener != null)
                    mMessageListener.onConnect();
                //in this while the client listens for the messages sent by the server
                while (mRun) {
                    // read() waits at most 10 ms, so the loop can serve outgoing data between reads;
                    // -1 means the server has closed the connection. At most 1024 bytes go to each
                    // callback, and size gives the valid count.
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    try {
                        size = _dataInputStream.read(buffer, 0, 1024);
                    } catch (SocketTimeoutException e) {
                    }
                    if (size < 0)
                        break;
                    if (size > 0)
                        if (mMessageListener != null) {
                            mMessageListener.dataReceived(buffer, size);
                        }

                    byte[] data = null;
                    // Copy and clear under the lock so sendData() cannot change the list mid-copy.
                    // The write itself happens outside the lock.
                    synchronized (_outputBuffer)
                    {
                        if (!_outputBuffer.isEmpty())
                        {
                            data = new byte[_outputBuffer.size()];
                            for (int i=0;i<_outputBuffer.size();i++)
                            {
                                data[i] = _outputBuffer.get(i);
                            }
                            _outputBuffer.clear();
                        }
                    }
                    if (data != null) {
                        _dataOutputStream.write(data);
                        _dataOutputStream.flush();
                    }



                }

                Log.e("RESPONSE FROM SERVER", "S: Received Message: '" + mServerMessage + "'");

            } catch (Exception e) {

                Log.e("TCP", "S: Error", e);

            } finally {
                //the socket must be closed. It is not possible to reconnect to this socket
                // after it is closed, which means a new socket instance has to be created.
                _socket.close();
            }

        } catch (Exception e) {

            // Reached when the host cannot be resolved or the connection fails, in which case
            // onConnect is never called. Also reached when closing the socket throws.
            Log.e("TCP", "C: Error", e);

        }

    }

    //Callbacks for the connection and for the messages and data received from the server
    public interface OnMessageReceived {
        void messageReceived(String message);
        void onConnect();
        void dataReceived(byte[] data, int size);
    }
}
