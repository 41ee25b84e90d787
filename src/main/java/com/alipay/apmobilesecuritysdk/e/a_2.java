/*
 * Saves a three-field b_2 record as one JSON string in two places, SecureStorage.putSecret with a
 * Context and SecureStorage.writeValue without one, and reads it back from either. The writer
 * a(Context, b_2) and the clearer a(Context) update both copies, the context-bound one first. The
 * readers b(), b(Context) and c(Context) pick a source and pass the text to the private parser
 * a(String), which returns null for blank or malformed input. Every method but the parser is
 * synchronized on the class.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public final class a_2 {

    /**
     * Empty body, so a call only takes and releases the class lock.
     */
    public static synchronized void a() {
    }

    /**
     * Clears by writing an empty string to both stores instead of removing the entries, so every
     * reader then ends up returning null.
     */
    public static synchronized void a(Context context) {
        com.alipay.apmobilesecuritysdk.storage.SecureStorage.putSecret(context,
                StringDecoder.decode(""), StringDecoder.decode(""), "");
        com.alipay.apmobilesecuritysdk.storage.SecureStorage.writeValue(StringDecoder.decode(""), StringDecoder.decode(""), "");
    }

    /**
     * Writes the same JSON text to both stores. Any exception, from building the JSON or from
     * either write, goes to the logger and is swallowed, so a failure in the second write can
     * leave only the first store updated.
     */
    public static synchronized void a(Context context, b_2 record) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), record.a());
            json.put(StringDecoder.decode(""), record.b());
            json.put(StringDecoder.decode(""), record.c());
            String jsonStr = json.toString();
            com.alipay.apmobilesecuritysdk.storage.SecureStorage.putSecret(context, StringDecoder.decode(""),
                    StringDecoder.decode(""), jsonStr);
            com.alipay.apmobilesecuritysdk.storage.SecureStorage.writeValue(StringDecoder.decode(""), StringDecoder.decode(""), jsonStr);
        } catch (Exception e) {
            com.alipay.apmobilesecuritysdk.c.a_2.a(e);
        }
    }

    /**
     * Reads only the context-free store and returns null on a blank value without parsing.
     */
    public static synchronized b_2 b() {
        String stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.readValue(StringDecoder.decode(""), StringDecoder.decode(""));
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(stored)) {
            return null;
        }
        return a(stored);
    }

    public static synchronized b_2 b(Context context) {
        String stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.getSecret(context, StringDecoder.decode(""), StringDecoder.decode(""));
        // Falls back to the second store when the first one is empty
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(stored)) {
            stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.readValue(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // If both stores are blank, the parser gets the blank string and returns null.
        return a(stored);
    }

    /**
     * Reads only the context-bound store, with no fallback.
     */
    public static synchronized b_2 c(Context context) {
        String stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.getSecret(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(stored)) {
            return null;
        }
        return a(stored);
    }

    /**
     * optString returns an empty string for a missing key, so JSON that lacks a field still yields
     * a record. Only blank input, or text that is not valid JSON (which is logged), gives null.
     */
    private static b_2 a(String jsonStr) {
        b_2 record = null;
        try {
            if (!com.alipay.security.mobile.module.util.CommonUtils2.isBlank(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                record = new b_2(
                        json.optString(StringDecoder.decode("")),
                        json.optString(StringDecoder.decode("")),
                        json.optString(StringDecoder.decode(""))
                );
            }
        } catch (Exception e) {
            com.alipay.apmobilesecuritysdk.c.a_2.a(e);
        }
        return record;
    }
}
