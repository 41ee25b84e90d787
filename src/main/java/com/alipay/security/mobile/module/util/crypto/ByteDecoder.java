package com.alipay.security.mobile.module.util.crypto;

import java.nio.charset.StandardCharsets;

/** Turns a hidden name into its bytes; like StringDecoder it hands the name back as given (nothing is decoded). */
public final class ByteDecoder {
    public static byte[] decode(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
