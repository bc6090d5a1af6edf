// Stand-in for androidx.core.content.ContextCompat (the AAR is not on this build's class path): answers from the framework Context.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executor;

public class ContextCompat
{
    public static final int RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED;

    protected ContextCompat()
    {
    }

    public static int checkSelfPermission(Context context, String permission)
    {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id)
    {
        return context.getColor(id);
    }

    public static Executor getMainExecutor(Context context)
    {
        return context.getMainExecutor();
    }

    /**
     * Flags go to the framework unchecked in this stub, unlike AndroidX, whose ContextCompat
     * throws IllegalArgumentException unless exactly one of the exported and not-exported flags is
     * set.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags)
    {
        return context.registerReceiver(receiver, filter, flags);
    }
}
