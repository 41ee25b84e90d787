package app.archive.util;

import app.device.HexUtils;

import java.nio.charset.StandardCharsets;

public class DigestUtil {
    /** Hex digest of the string's UTF-8 bytes (null when it can't be made). */
    public static String hashString(String value) {
        return HexUtils.digestHex(value.getBytes(StandardCharsets.UTF_8));
    }
}
