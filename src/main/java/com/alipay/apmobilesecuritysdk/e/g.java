/*
 * Keeps strings in one named SharedPreferences file. The writer prefixes the caller's key,
 * encrypts the value with a key from CryptoUtils.buildKey and commits it. The reader looks up a
 * prefixed key through SettingsStore and decrypts the result, and a(Context) wipes the file. All
 * methods lock on the class. The reader returns "" rather than null when the entry is missing or
 * blank, or when decryption gives a blank result.
 */
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

public final class g {

    public static synchronized void a() {
    }

    /**
     * clear removes every key in the file, not only the prefixed ones. commit writes synchronously
     * before returning.
     */
    public static synchronized void a(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    public static synchronized void a(Context context, String key, String value) {
        // Any Throwable, including a failure to encrypt, is swallowed without logging, so the
        // caller cannot tell whether the value was saved.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
            if (editor != null) {
                // Values are stored encrypted
                editor.putString(new StringBuilder(StringDecoder.decode("")).append(key).toString(),
                        com.alipay.security.mobile.module.util.crypto.CryptoUtils.encrypt(com.alipay.security.mobile.module.util.crypto.CryptoUtils.buildKey(), value));
                editor.commit();
            }
        } catch (Throwable th) {
        }
    }

    public static synchronized String a(Context context, String key) {
        // The default "" stands for a missing entry and skips decryption.
        String encrypted = com.alipay.security.mobile.module.c.SettingsStore.getValue(context, StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(key).toString(), "");
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(encrypted)) {
            return "";
        }
        String decrypted = com.alipay.security.mobile.module.util.crypto.CryptoUtils.decrypt(com.alipay.security.mobile.module.util.crypto.CryptoUtils.buildKey(), encrypted);
        return com.alipay.security.mobile.module.util.CommonUtils2.isBlank(decrypted) ? "" : decrypted;
    }
}
