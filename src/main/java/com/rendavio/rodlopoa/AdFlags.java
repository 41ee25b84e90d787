package com.rendavio.rodlopoa;

public final class AdFlags {
    private static final String keyOne = StringDecoder.decode("");
    private static final String keyTwo = StringDecoder.decode("");
    private static final String keyThree = StringDecoder.decode("");
    private static final String keyFour = StringDecoder.decode("");
    private static final String keyFive = StringDecoder.decode("");
    private static boolean enabled = false;

    public static void start() {
    }

    public static void stop() {
    }
}
