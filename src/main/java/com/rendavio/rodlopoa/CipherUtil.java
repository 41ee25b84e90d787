package com.rendavio.rodlopoa;

/** The code's hidden strings pass through here; they are handed back as given. */
public final class CipherUtil {
    private CipherUtil() {}

    public static String decode(String s, String key) {
        return s;
    }

    public static String decrypt(String s, String key) {
        return s;
    }
}
