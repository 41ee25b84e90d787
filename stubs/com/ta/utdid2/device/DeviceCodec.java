package com.ta.utdid2.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device-id SDK's stored-value format (the SDK's codec is not part of this project):
 * the stored value is the Base64 of the id's text, so it round-trips only with itself.
 */
public class DeviceCodec {
    public String encodeUtdid(String utdid) {
        if (utdid == null) {
            return null;
        }
        return Base64.encodeToString(utdid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decodeUtdid(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String encodeBytes(byte[] rawId) {
        return encodeUtdid(Base64.encodeToString(rawId, Base64.NO_WRAP));
    }
}
