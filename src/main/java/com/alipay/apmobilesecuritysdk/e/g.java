package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

public final class g {

    public static synchronized void a() {
    }

    public static synchronized void a(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    public static synchronized void a(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
            if (editor != null) {
                // Values are stored encrypted
                editor.putString(new StringBuilder(StringDecoder.decode("")).append(key).toString(),
                        com.alipay.security.mobile.module.a.a.c_2.a(com.alipay.security.mobile.module.a.a.c_2.a(), value));
                editor.commit();
            }
        } catch (Throwable th) {
        }
    }

    public static synchronized String a(Context context, String key) {
        String encrypted = com.alipay.security.mobile.module.c.e_2.a(context, StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(key).toString(), "");
        if (com.alipay.security.mobile.module.a.a_2.a(encrypted)) {
            return "";
        }
        String decrypted = com.alipay.security.mobile.module.a.a.c_2.b(com.alipay.security.mobile.module.a.a.c_2.a(), encrypted);
        return com.alipay.security.mobile.module.a.a_2.a(decrypted) ? "" : decrypted;
    }
}
