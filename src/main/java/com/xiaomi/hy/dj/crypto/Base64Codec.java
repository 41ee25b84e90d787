/*
 * Encodes and decodes Base64 with the URL-safe alphabet; encoded output is kept on one line and
 * then passed through a decoded regex replacement.
 */
package com.xiaomi.hy.dj.crypto;

import android.util.Base64;

import com.rendavio.rodlopoa.StringDecoder;

public final class Base64Codec {

    public static String encode(byte[] input) {
        String encode = Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
        // replaceAll treats the first decoded string as a regular expression, not a literal.
        return encode.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static byte[] decode(String input) {
        // Uses the URL-safe alphabet without NO_WRAP.
        return Base64.decode(input, Base64.URL_SAFE);
    }
}
