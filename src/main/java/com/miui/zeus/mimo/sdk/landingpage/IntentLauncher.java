package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;

/** Opens a landing page or deep link in another app. */
public interface IntentLauncher {
    boolean launchIntent(Context context, Intent intent);

    boolean launchUri(Context context, String uri);

    boolean launchUriWithPackage(Context context, String uri, String packageName);

    boolean tryLaunch(Context context, String uri, String packageName);
}
