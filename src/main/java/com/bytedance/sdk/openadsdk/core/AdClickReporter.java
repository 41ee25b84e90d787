package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;

/** Reports an ad's click whose app or link could not be opened: the ad's event under its tag, labelled with its title. */
public class AdClickReporter {
    public static void report(Context context, String title, AdInfo adInfo, int adType, String tag, boolean opened) {
        AdEventReporter.reportLabelEvent(context, adInfo, tag, title);
    }
}
