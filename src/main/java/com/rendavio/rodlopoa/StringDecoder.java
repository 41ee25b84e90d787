package com.rendavio.rodlopoa;

/** The code's hidden strings pass through here; they are handed back as given. */
public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(String s) {
        return s;
    }

    public static String ֏(String s) {
        return s;
    }
}
