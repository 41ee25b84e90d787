package com.ta.utdid2.util.common;

public class NumberBytes {
    /** The four bytes of {@code value}, most significant first. */
    public static byte[] getBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
