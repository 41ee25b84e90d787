// Stands in for the pay SDK's real-name verification (its form and server), which is not in this tree.
// No verification service is reachable, so every verification is refused.
package com.xiaomi.hy.dj.verifyid;

import android.app.Activity;

import com.xiaomi.hy.dj.OnRealNameVerifyProcessListener;

public class RealNameVerifyTask {
    private final Activity activity;
    private final String channel;
    private final String appName;

    public RealNameVerifyTask(Activity activity, String channel, String appName) {
        this.activity = activity;
        this.channel = channel;
        this.appName = appName;
    }

    public void start(OnRealNameVerifyProcessListener listener) {
        listener.onFailure("real-name verification unavailable for " + appName + " (" + channel + ")"
                + (activity == null ? ", no activity" : ""));
    }
}
