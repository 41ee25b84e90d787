/*
 * Handles broadcasts and ignores any with a null context, null intent or empty action. Two actions
 * are forwarded by starting DownloadHandlerService with the same action. Two others are handed to
 * a PackageChangeTask on the default executor. The main-looper handler is shared through
 * getHandler so that PackageChangeTask can post its delayed check back onto the main thread.
 */
package app.download.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;

import app.download.log.Logger2;
import app.download.service.DownloadManager2;
import app.lib.base.download.install.AppDownloadManager;

public class DownloadReceiver extends BroadcastReceiver {
    public static final String TAG = "";
    /**
     * Bound to the main looper, so anything posted here runs on the main thread whichever thread
     * posts it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static accessor that PackageChangeTask uses to reach this receiver's handler.
     */
    public static Handler getHandler(DownloadReceiver receiver) {
        return receiver.mainHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        DownloadStatusListener nxtCallback = AppDownloadManager.getInstance().getErrorCallback();
        // This action is forwarded only when no callback is registered or the callback reports
        // ready. Otherwise it is compared against the remaining branches instead.
        if (action.equals(StringDecoder.decode("")) && (nxtCallback == null || nxtCallback.isReady())) {
            if (Logger2.isDebugEnabled()) {
                Logger2.verbose(TAG, StringDecoder.decode(""));
            }
            startDownloadService(context, action);
        } else if (action.equals(StringDecoder.decode(""))) {
            if (Logger2.isDebugEnabled()) {
                Logger2.verbose(TAG, StringDecoder.decode(""));
            }
            startDownloadService(context, action);
        } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
            // The package work runs on the executor rather than inside onReceive. The receiver and
            // context are passed so the task can later post to this receiver's handler.
            DownloadManager2.getDefaultExecutor().execute(new PackageChangeTask(this, intent, context));
        }
    }

    public final void startDownloadService(Context context, String str) {
        // Does nothing while DownloadManager2 reports itself disabled.
        if (!DownloadManager2.isEnabled()) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadHandlerService.class);
            intent.setAction(str);
            context.startService(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
