/*
 * A broadcast receiver whose onReceive ignores every intent. Its listener interface has one
 * disconnect callback, which this class never calls.
 */
package ru.syvenia.lismobile2.Components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommandChannelStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }


    public interface CommandChannelStateReceiverListener
    {
        void onSocketDisconnect();
    }
}
