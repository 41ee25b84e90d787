package com.alipay.security.mobile.module.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Values kept in a named SharedPreferences file. */
public final class SettingsStore {
    public static String getValue(Context context, String prefsName, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, 0).getString(key, defaultValue);
    }

    public static void putValues(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
