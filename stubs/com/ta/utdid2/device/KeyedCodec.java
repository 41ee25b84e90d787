package com.ta.utdid2.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device-id SDK's two older stored-value formats (not part of this project):
 * URL-safe and plain Base64 of the id's text; null when the value is in neither.
 */
public class KeyedCodec {
    public String decryptValue(String value) {
        return decode(value, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public String decodeValue(String value) {
        return decode(value, Base64.DEFAULT);
    }

    private static String decode(String value, int flags) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
