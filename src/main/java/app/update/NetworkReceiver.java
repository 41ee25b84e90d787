/*
 * Keeps one process-wide receiver that, once register() is called, listens for four broadcast
 * actions and switches the static DebugLogger.enabled flag on or off depending on the action
 * received. One action sets the flag true, another sets it false, and any other delivered action
 * returns without touching it. Nothing is received until register() runs, and calls after the
 * first do nothing.
 */
package app.update;

import app.archive.util.DebugLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rendavio.rodlopoa.StringDecoder;

public final class NetworkReceiver {
    public Context context;
    /**
     * Set before registerReceiver so that a second register() call returns at once instead of
     * adding the same receiver again.
     */
    public volatile boolean registered = false;
    public BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public final void onReceive(Context context, Intent intent2) {
            // A null intent has no action to match, so it is ignored.
            if (intent2 == null) return;
            String action = intent2.getAction();
            DebugLogger.buildMessage(StringDecoder.decode(""));
            new StringBuilder(StringDecoder.decode("")).append(action);
            boolean enabled;
            if (StringDecoder.decode("").equals(action)) {
                enabled = true;
            } else if (StringDecoder.decode("").equals(action)) {
                enabled = false;
            } else {
                // Other registered actions leave the flag unchanged
                if (!StringDecoder.decode("").equals(action)) {
                    StringDecoder.decode("").equals(action);
                }
                return;
            }
            // DebugLogger.enabled is static, so the change applies to all logging in the process,
            // not only to this receiver.
            DebugLogger.enabled = enabled;
        }
    };
    public static volatile NetworkReceiver instance;

    public NetworkReceiver(Context context) {
        this.context = ContextProvider.getAppContext(context);
    }

    public static synchronized NetworkReceiver getInstance(Context context) {
        NetworkReceiver networkReceiver;
        // Synchronized lazy creation: the first caller's context builds the instance, and contexts
        // passed later are ignored.
        if (instance == null) {
            instance = new NetworkReceiver(context);
        }
        networkReceiver = instance;
        return networkReceiver;
    }

    public final void register() {
        if (this.registered) return;
        this.registered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addAction(StringDecoder.decode(""));
        this.context.registerReceiver(this.receiver, intentFilter);
    }
}
