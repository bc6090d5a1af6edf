/*
 * On each broadcast it receives, checks every network the ConnectivityManager reports and calls
 * the listener once for each connected Wi-Fi network. onConnect may therefore fire several times
 * for one broadcast, or not at all.
 */
package ru.syvenia.lismobile2.Components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {

    NetworkStateReceiverListener _listener = null;
    public NetworkStateReceiver(NetworkStateReceiverListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent's contents are never read; only the current state of all networks decides
        // whether the listener is called.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();

        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // getNetworkInfo returns null for a network it no longer knows, so such entries are
            // skipped.
            if (networkInfo == null)
                continue;
            boolean isConnected = networkInfo.isConnected();
            boolean isWiFi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);

            if (isConnected && isWiFi)
            {
                if (_listener != null)
                    _listener.onConnect();
            }
        }
    }

    public interface NetworkStateReceiverListener
    {
        void onConnect();
    }
}
