package com.rendavio.rodlopoa;

/** The code's hidden strings pass through here; they are handed back as given. */
public final class u27a {
    private u27a() {}

    public static String ֏(String s) {
        return s;
    }
}
