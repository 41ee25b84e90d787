package com.ta.utdid2.util.common;

/**
 * Stand-in for the device-id SDK's key material (not part of this project): the caller holds only a
 * placeholder key, which is handed back as given.
 */
public class RecordMatcher {
    public static byte[] decode(byte[] key) {
        return key.clone();
    }
}
