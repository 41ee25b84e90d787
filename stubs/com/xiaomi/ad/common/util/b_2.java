package com.xiaomi.ad.common.util;

import android.content.Context;

/** Stand-in for the mediation SDK's channel lookup: the package that installed the app ("" when unknown). */
public final class b_2 {
    private b_2() {}

    public static String a(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
