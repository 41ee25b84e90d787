package com.xiaomi.ad.common.device;

import android.content.Context;
import android.os.Build;

/** Stand-in for the mediation SDK's device info: {@code a(Context)} is the OS version. */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public String a(Context context) {
        return Build.VERSION.RELEASE;
    }
}
