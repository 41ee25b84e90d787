/*
 * Wraps SecureStorage.putSecret and getSecret for a set of settings. Each getter and setter
 * addresses one entry through a decoded key, and every string setter goes through the private
 * a(Context, String, String). Numeric values are kept as decimal text: a(Context) parses an
 * interval in milliseconds, and h(Context, String) parses a per-key long under a prefixed key.
 * f(Context) lazily loads an id through SettingsStore, or creates one, and caches it in the static
 * field a.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.apmobilesecuritysdk.storage.SecureStorage;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;

public class h {
    /**
     * Cache for f(Context); blank means it has not been loaded yet.
     */
    private static String a = "";
    public static long a(Context ctx) {
        // Defaults to one day when no valid value is stored
        long interval = 86400000L;
        String value = SecureStorage.getSecret(ctx, StringDecoder.decode(""), StringDecoder.decode(""));
        if (com.alipay.security.mobile.module.util.CommonUtils2.isNotBlank(value)) {
            try {
                // Unparsable text such as "abc" keeps the one-day default. A negative number such
                // as "-5" is returned as is, and i.a(Context, String) then ignores it.
                interval = Long.parseLong(value);
            } catch (Exception ignored) {
            }
        }
        return interval;
    }

    public static void a(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    /**
     * Stores the long as decimal text under a prefixed form of the key, so 1700000000000 becomes
     * "1700000000000".
     */
    public static void a(Context ctx, String key, long value) {
        SecureStorage.putSecret(ctx, StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(key).toString(), String.valueOf(value));
    }

    private static void a(Context ctx, String key, String value) {
        SecureStorage.putSecret(ctx, StringDecoder.decode(""), key, value);
    }

    public static void a(Context ctx, boolean flag) {
        // Writes one of two decoded literals depending on the flag. c(Context) reads one entry
        // back and compares it with a decoded literal.
        String value = StringDecoder.decode(flag ? "" : "");
        a(ctx, StringDecoder.decode(""), value);
    }

    public static String b(Context ctx) {
        return SecureStorage.getSecret(ctx, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static void b(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    public static void c(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    public static boolean c(Context ctx) {
        String val = SecureStorage.getSecret(ctx, StringDecoder.decode(""), StringDecoder.decode(""));
        String expected = StringDecoder.decode("");
        // A missing entry (null) gives false.
        return val != null && expected.equals(val);
    }

    public static String d(Context ctx) {
        return SecureStorage.getSecret(ctx, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static void d(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    public static String e(Context ctx) {
        return SecureStorage.getSecret(ctx, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static void e(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    public static String f(Context ctx) {
        // The whole check, load and generate sequence runs under the class lock, so concurrent
        // first calls see one id. Once the field is non-blank, later calls return it without
        // reading storage.
        synchronized (h.class) {
            if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(a)) {
                a = com.alipay.security.mobile.module.c.SettingsStore.getValue(ctx, StringDecoder.decode(""), StringDecoder.decode(""), "");
                // Generates and persists a new id when none is stored
                if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(a)) {
                    // The new id is the hex form of a digest of a random UUID string. It is
                    // committed to SharedPreferences, not to SecureStorage.
                    a = com.alipay.security.mobile.module.util.crypto.DigestUtils.digestToHex(UUID.randomUUID().toString());
                    String prefsName = StringDecoder.decode("");
                    String key = StringDecoder.decode("");
                    String value = a;
                    if (value != null) {
                        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, 0).edit();
                        if (editor != null) {
                            editor.putString(key, value);
                            editor.commit();
                        }
                    }
                }
            }
            return a;
        }
    }

    public static void f(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    public static void g(Context ctx, String value) {
        a(ctx, StringDecoder.decode(""), value);
    }

    /**
     * Returns 0 when the entry is missing, blank or not a valid long. With 0, i.a(Context, String)
     * computes elapsed as the whole current epoch time, far above a day, and reports the key as
     * not fresh.
     */
    public static long h(Context ctx, String key) {
        try {
            String val = SecureStorage.getSecret(ctx, StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(key).toString());
            if (!com.alipay.security.mobile.module.util.CommonUtils2.isBlank(val)) {
                return Long.parseLong(val);
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }
}
