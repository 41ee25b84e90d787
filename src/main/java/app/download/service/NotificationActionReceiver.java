/*
 * Forwards selected broadcast actions to the notification service by starting it with an Intent
 * that carries the same action. The first matching action goes through startNotificationService,
 * which only proceeds while DownloadManager2 reports itself enabled. Four further actions go
 * through startNotificationServiceQuietly, which skips that check. Any other action, a null
 * context or intent, or an empty action is ignored.
 */
package app.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.log.Logger2;

/**
 * 将指定的广播动作转发给通知服务
 */

public class NotificationActionReceiver extends BroadcastReceiver {

    public static final String TAG = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(StringDecoder.decode(""))) {
            if (Logger2.isDebugEnabled()) {
                Logger2.verbose(TAG, StringDecoder.decode(""));
            }
            startNotificationService(context, action);
            return;
        }

        // Only these four actions bypass the enabled check.
        if (action.equals(StringDecoder.decode(""))
                || action.equals(StringDecoder.decode(""))
                || action.equals(StringDecoder.decode(""))
                || action.equals(StringDecoder.decode("")) ) {
            startNotificationServiceQuietly(context, action);
        }
    }

    public final void startNotificationService(Context context, String action) {
        // While the manager is disabled, the action is dropped and no service is started.
        if (!DownloadManager2.isEnabled()) {
            return;
        }
        // Any Throwable from building the intent or starting the service is printed and swallowed,
        // so the receiver never throws.
        try {
            Intent intent = new Intent(context, com.ss.android.socialbase.downloader.notification.DownloadNotificationService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void startNotificationServiceQuietly(Context context, String action) {
        try {
            Intent intent = new Intent(context, com.ss.android.socialbase.downloader.notification.DownloadNotificationService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
