package com.ta.utdid2.util.common;

import android.util.Base64;

public class JsonUtils {
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
