package com.xiaomi.ad.common.util;

/** Stand-in for the mediation SDK's string helper: empty / not-empty checks. */
public final class h {
    private h() {}

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean b(String s) {
        return !a(s);
    }
}
