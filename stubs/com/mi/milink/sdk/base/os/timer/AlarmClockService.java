package com.mi.milink.sdk.base.os.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mi.milink.sdk.base.Global;

/** Stands in for the MiLink SDK's heartbeat alarm: stop cancels the app's heartbeat alarm. */
public class AlarmClockService {
    private static final String ACTION_HEARTBEAT = "com.mi.milink.sdk.HEARTBEAT";

    public static void stop() {
        Context context = Global.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_HEARTBEAT).setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }
}
