/*
 * Typed get and put wrappers around one shared-preferences file opened in multi-process mode. A
 * null context or an empty key is ignored: the getters return "" or 0, and the puts do nothing.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class PrefsUtils {

    private static final String PREFS_NAME = StringDecoder.decode("");

    private static SharedPreferences getPrefs(Context context) {
        // MODE_MULTI_PROCESS makes the file reload when another process has changed it; the flag
        // is deprecated on newer Android versions.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key) {
        String result = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            // A missing key also gives the empty string, so an absent key and a stored empty value
            // look the same.
            result = getPrefs(context).getString(key, "");
        }
        return result;
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putLong(key, value);
            // apply updates memory at once and writes to disk asynchronously.
            editor.apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static long getLong(Context context, String key) {
        long result = 0;
        if (context != null && !TextUtils.isEmpty(key)) {
            result = getPrefs(context).getLong(key, 0);
        }
        return result;
    }
}
