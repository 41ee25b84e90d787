package app.lib.net.core.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that hands its messages to a callback. */
public class MessageHandler extends Handler {
    public interface Callback {
        void handleMessage(Message msg);
    }

    public final Callback callback;

    public MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
