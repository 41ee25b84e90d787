package app.sdk.download.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that hands its messages to a page handler. */
public class HandlerHelper extends Handler {
    private final PageHandler target;

    public HandlerHelper(Looper looper, PageHandler target) {
        super(looper);
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface PageHandler {
        void handleMessage(Message msg);
    }
}
