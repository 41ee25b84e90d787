package com.alipay.sdk.sys;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the pay SDK's string transform (the pay SDK is not part of this project):
 * an empty string is handed back as given, any other string comes back Base64-encoded as a new string.
 */
public class a_2 {
    public a_2(Context context) {
    }

    public String a(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
