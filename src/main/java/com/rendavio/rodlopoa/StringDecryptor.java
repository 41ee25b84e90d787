package com.rendavio.rodlopoa;

/** The code's hidden strings pass through here; they are handed back as given. */
public final class StringDecryptor {
    private StringDecryptor() {}

    public static String decrypt(String s, String key) {
        return s;
    }
}
