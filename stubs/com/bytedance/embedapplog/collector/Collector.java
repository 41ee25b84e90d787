package com.bytedance.embedapplog.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.EventManager;

/**
 * Stand-in for the embedded app-log SDK's collector receiver: in the main process it takes the
 * records that other processes send (as JSON strings in the intent's string-array extra) and
 * hands them to the EventManager.
 */
public class Collector extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        for (String key : intent.getExtras().keySet()) {
            String[] records = intent.getStringArrayExtra(key);
            if (records != null) {
                EventManager.sendStrings(records);
            }
        }
    }
}
