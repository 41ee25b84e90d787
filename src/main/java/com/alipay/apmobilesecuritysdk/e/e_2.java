/*
 * Loads a five-field f object from JSON, trying the context-bound SecureStorage entry first and
 * the context-free store when that is blank. A null context, or both stores blank, returns null.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public final class e_2 {

    public static f a(Context context) {
        if (context == null) {
            return null;
        }

        String stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.getSecret(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(stored)) {
            stored = com.alipay.apmobilesecuritysdk.storage.SecureStorage.readValue(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(stored)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(stored);
            f registry = new f();
            // getString throws for any missing key, so unlike the optString parsers in this
            // package, one absent field makes the whole method log the error and return null
            // instead of a partly filled object.
            registry.a(json.getString(StringDecoder.decode("")));
            registry.b(json.getString(StringDecoder.decode("")));
            registry.c(json.getString(StringDecoder.decode("")));
            registry.d(json.getString(StringDecoder.decode("")));
            registry.e(json.getString(StringDecoder.decode("")));
            return registry;
        } catch (Exception e) {
            com.alipay.apmobilesecuritysdk.c.a_2.a(e);
            return null;
        }
    }
}
