/*
 * Keeps the TCP command channel to a host alive and reports its state as broadcast intents sent
 * through the Application. connectToHost starts a watchdog timer and a thread that builds the
 * TcpClient. Received bytes reset the reconnect count and go to the decoder, and a connect
 * broadcasts success. A failure or watchdog timeout tears the client down, broadcasts the event
 * and calls tryReconnect, which schedules connectToHost again after 3 s, up to
 * _maxReconnectAttempt times. setApplication and setDecoder must both be called before connecting,
 * since broadcasts and the watchdog depend on them.
 */
package ru.syvenia.lismobile2.Adapter;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import ru.syvenia.lismobile2.Logic.CommonFunctions;

/**
 * Управление ТСР подключением
 */

public class CommandChannelController {

    /**
     * Intent actions sent with sendBroadcast; receivers react to channel state by these strings.
     */
    public static final String COMMAND_CHANNEL_CONNECTION_ERROR = "COMMAND_CHANNEL_CONNECTION_ERROR";
    public static final String COMMAND_CHANNEL_CONNECTION_TIMEOUT = "COMMAND_CHANNEL_CONNECTION_TIMEOUT";
    public static final String COMMAND_CHANNEL_CONNECTION_SUCCESS = "COMMAND_CHANNEL_CONNECTION_SUCCESS";
    public static final String COMMAND_CHANNEL_DISCONNECTED = "COMMAND_CHANNEL_DISCONNECTED";

    public static final String COMMAND_CHANNEL_TRY_RECONNECT = "COMMAND_CHANNEL_TRY_RECONNECT";
    public static final String COMMAND_CHANNEL_RECONNECT_COUNT_MAX = "COMMAND_CHANNEL_RECONNECT_COUNT_MAX";

    Application _application;

    private Timer _networkConnectionTimer = null;
    private ConnectionTimeoutTimerTask _timeoutTimerTask = null;

    private Timer _reconnectTimer = null;
    private ReconnectTimerTask _reconnectTimerTask = null;


    ConnectCommandTask _connectCommandTask;

    TcpClient _tcpClient = null;
    String _hostIP = "127.0.0.1";
    int _hostPort = 5001;
    CBaseDecoder _decoder = null;

    /**
     * Максимальное количество попыток переподключения к серверу
     */
    int _maxReconnectAttempt = 3;

    /**
     * Счетчик текущего кол-ва попыток переподключения к серверу
     */
    int _reconnectAttemptCounter = 0;

    public CommandChannelController()
    {
    }


    /**
     * Stops the client and the watchdog but leaves any pending reconnect timer, so a scheduled
     * attempt still runs after this.
     */
    public void disconnectFromHost(){
        if (_tcpClient != null)
        {
            _tcpClient.stopClient();
            _tcpClient = null;
        }
        if (_networkConnectionTimer != null)
        {
            _networkConnectionTimer.cancel();
            _networkConnectionTimer = null;
        }

    }


    public void connectToHost(String hostIP, int hostPort)
    {
        _hostIP = hostIP;
        _hostPort = hostPort;


        _connectCommandTask = new ConnectCommandTask();
        // The watchdog first fires 20 s after connecting and then every 20 s, matching the
        // decoder's default 20000 ms limit. If the last message came 15 s before a tick, the next
        // tick sees 35 s and reports a timeout.
        _networkConnectionTimer = new Timer();
        _timeoutTimerTask = new ConnectionTimeoutTimerTask();
        _networkConnectionTimer.schedule(_timeoutTimerTask, 20000, 20000);
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (CommonFunctions.isLogEnabled())
                                Log.d("ERROR", "Try connect");

                            _tcpClient = new TcpClient(_hostIP, _hostPort, new TcpClient.OnMessageReceived() {
                                @Override
                                public void messageReceived(String message) {

                                }
                                @Override
                                public void dataReceived(byte[] buff, int size) {
                                    // Only incoming data resets the attempt count, so a connect
                                    // that never delivers data still uses up an attempt.
                                    resetReconnectAttemptCounter();
                                    onServerByteMessage(buff, size);
                                }

                                @Override
                                public void onConnect() {
                                    onConnectToHost();
                                }
                            });
                            _tcpClient.run();
                        } catch (Exception e) {
                            _networkConnectionTimer.cancel();
                            _networkConnectionTimer = null;
                            onConnectionError();
                        }
                    }

                });
        thread.start();
    }

    /**
     * Text replies reach onServerSymbolMessage on the UI thread through publishProgress, and bytes
     * go to the decoder. A failure only broadcasts the error and schedules no retry.
     */
    public class ConnectCommandTask extends AsyncTask<String, String, TcpClient> {

        @Override
        protected TcpClient doInBackground(String... message) {
            try {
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

            }
            catch (Exception e) {
                Intent intent = new Intent(COMMAND_CHANNEL_CONNECTION_ERROR);
                getApplication().sendBroadcast(intent);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            onServerSymbolMessage(values[0]);
        }
    }

    /**
     * Broadcasts success but leaves the attempt count as it is.
     */
    public void onConnectToHost()
    {
        Intent intent = new Intent(COMMAND_CHANNEL_CONNECTION_SUCCESS);
        getApplication().sendBroadcast(intent);
    }

    /**
     * The old client and watchdog are stopped before the error is broadcast and a retry is
     * scheduled, so the retry starts from a torn-down channel.
     */
    public void onConnectionError()
    {
        if (CommonFunctions.isLogEnabled())
            Log.d("ERROR","OnConnectionError");

        //Диспатчим сообщение об ошибке
        disconnectFromHost();
        Intent intent = new Intent(COMMAND_CHANNEL_CONNECTION_ERROR);
        getApplication().sendBroadcast(intent);

        //Пытаемся переподключится
        tryReconnect();
    }

    private void onConnectionTimeout()
    {
        if (CommonFunctions.isLogEnabled())
            Log.d("ERROR","OnConnectionTimeout");

        //Диспатчим сообщение об ошибке
        disconnectFromHost();
        Intent intent = new Intent(COMMAND_CHANNEL_CONNECTION_TIMEOUT);
        getApplication().sendBroadcast(intent);

        //Пытаемся переподключится
        tryReconnect();
    }

    /**
     * Предпринимаем еще одну попытку переподключится к серверу
     */
    public void tryReconnect()
    {
        if (CommonFunctions.isLogEnabled())
            Log.d("ERROR","Try reconnect");

        //Останавливаем предыдущий таймер
        if (_reconnectTimer != null) {
            _reconnectTimer.cancel();
            _reconnectTimer = null;
        }

        //Если лимит кол-ва попыток переподключится исчерпан, останавливаемся
        if (_reconnectAttemptCounter >= _maxReconnectAttempt) {
            if (CommonFunctions.isLogEnabled())
                Log.d("ERROR","Reconnect count max");

            Intent intent = new Intent(COMMAND_CHANNEL_RECONNECT_COUNT_MAX);
            getApplication().sendBroadcast(intent);
            return;
        }
        _reconnectAttemptCounter++;
        //Пытаемся переподключится
        _reconnectTimer = new Timer();
        _reconnectTimerTask = new ReconnectTimerTask();
        // One-shot delay of 3000 ms before the next attempt.
        _reconnectTimer.schedule(_reconnectTimerTask, 3000);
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

    public void sendData(byte[] data)
    {
        // Null, empty and not-yet-connected sends are dropped without error.
        if (data == null)
            return;
        if (data.length == 0)
            return;
        if (_tcpClient == null)
            return;

        if (_tcpClient.isConnected())
            _tcpClient.sendData(data);
    }

    /**
     * False until a TcpClient exists; after that it reports the client's own state.
     */
    public boolean isConnected(){
        if (_tcpClient == null)
            return false;
        return  _tcpClient.isConnected();
    }
    public Application getApplication() {
        return _application;
    }

    public void setApplication(Application _application) {
        this._application = _application;
    }

    public CBaseDecoder getDecoder() {
        return _decoder;
    }

    public void resetReconnectAttemptCounter()
    {
        _reconnectAttemptCounter = 0;
    }

    public void setDecoder(CBaseDecoder _decoder) {
        this._decoder = _decoder;
    }

    /**
     * Runs on the Timer's own thread and needs a decoder to be set, since it asks the decoder how
     * long ago data last arrived.
     */
    class ConnectionTimeoutTimerTask extends TimerTask {

        @Override
        public void run() {
            //Если последнее сообщение пришло слишком давно
            if (_decoder.isTimeout()) {
                onConnectionTimeout();
            }
        }
    }

    class ReconnectTimerTask extends TimerTask {

        @Override
        public void run() {
            // Announces the attempt, then reconnects with the stored host and port, which also
            // starts a new watchdog.
            Intent intent = new Intent(COMMAND_CHANNEL_TRY_RECONNECT);
            getApplication().sendBroadcast(intent);
            connectToHost(_hostIP, _hostPort);
        }
    }
}
