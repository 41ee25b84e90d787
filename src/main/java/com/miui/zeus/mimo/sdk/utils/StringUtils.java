package com.miui.zeus.mimo.sdk.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
