/*
 * Holds static in-memory state: five strings in fields a to e, and a map f of values under
 * prefixed keys. a(b_2) and a(c_2) copy record fields in, g() packs all five back into a new c_2,
 * and h() resets everything to empty. a(Context, String) checks whether a per-key timestamp kept
 * through h is still within the stored interval.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class i {

    private static String a = "";
    private static String b = "";
    private static String c = "";
    private static String d = "";
    private static String e = "";

    private static Map<String, String> f = new HashMap<>();

    public static synchronized void a() {
    }

    /**
     * A null record changes nothing. Because b_2 carries only three values, the fields d and e
     * keep whatever they held before.
     */
    public static synchronized void a(b_2 record) {
        if (record != null) {
            a = record.a();
            b = record.b();
            c = record.c();
        }
    }

    public static synchronized void a(c_2 identity) {
        if (identity != null) {
            a = identity.a();
            b = identity.b();
            d = identity.d();
            e = identity.e();
            c = identity.c();
        }
    }

    /**
     * A later call with the same key replaces the earlier value. A null or blank value is stored,
     * but a(String) reports it as "".
     */
    public static synchronized void a(String key, String value) {
        String prefixedKey = new StringBuilder(StringDecoder.decode("")).append(key).toString();
        if (f.containsKey(prefixedKey)) {
            f.remove(prefixedKey);
        }
        f.put(prefixedKey, value);
    }

    /**
     * Returns "" both for an absent key and for a blank stored value, so callers cannot tell the
     * two apart.
     */
    public static synchronized String a(String key) {
        String prefixedKey = new StringBuilder(StringDecoder.decode("")).append(key).toString();
        if (f.containsKey(prefixedKey)) {
            String value = f.get(prefixedKey);
            if (com.alipay.security.mobile.module.util.CommonUtils2.isNotBlank(value)) {
                return value;
            }
        }
        return "";
    }

    public static synchronized boolean a(Context context, String key) {
        // Defaults to one day unless a non-negative interval is stored
        long interval = 86400000L;
        try {
            // h.a already falls back to one day on bad text; this check also rejects a stored
            // negative value and keeps the default.
            long storedInterval = h.a(context);
            if (storedInterval >= 0) {
                interval = storedInterval;
            }
        } catch (Throwable ignored) {
        }

        try {
            long recordTime = h.h(context, key);
            // Example: with the default 86400000 and a timestamp written 1000 ms ago, elapsed is
            // 1000, which is under the interval, so the result is true. Math.abs also counts a
            // timestamp up to one interval in the future as fresh.
            long elapsed = System.currentTimeMillis() - recordTime;
            if (Math.abs(elapsed) < interval) {
                return true;
            }
        } catch (Throwable th) {
            com.alipay.apmobilesecuritysdk.c.a_2.a(th);
        }
        return false;
    }

    public static synchronized String b() {
        return a;
    }

    public static void b(String value) {
        a = value;
    }

    public static synchronized String c() {
        return b;
    }

    public static void c(String value) {
        b = value;
    }

    public static synchronized String d() {
        return c;
    }

    public static void d(String value) {
        c = value;
    }

    public static synchronized String e() {
        return d;
    }

    public static void e(String value) {
        d = value;
    }

    public static synchronized String f() {
        return e;
    }

    public static void f(String value) {
        e = value;
    }

    /**
     * Builds a new c_2 on each call from the current fields, in constructor order a, b, c, d, e.
     */
    public static synchronized c_2 g() {
        return new c_2(a, b, c, d, e);
    }

    /**
     * Sets every field back to "", the value it starts with, and empties the map.
     */
    public static void h() {
        f.clear();
        a = "";
        b = "";
        d = "";
        e = "";
        c = "";
    }
}
