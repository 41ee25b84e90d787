package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.analytics.Action;

/** Stand-in for the mediation SDK's tracker: with no analytics service here, an action goes to the log. */
public class MediationTracker {
    private final String packageName;

    public MediationTracker(Context context) {
        packageName = context.getPackageName();
    }

    public void trackAction(Action action) {
        MLog.d("MediationTracker", packageName + " " + action);
    }
}
