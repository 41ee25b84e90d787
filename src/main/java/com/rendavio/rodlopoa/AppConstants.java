package com.rendavio.rodlopoa;

/** The game's identity towards the mediation and pay SDKs. */
public final class AppConstants {
    public static String appId = StringDecoder.decode("");

    private AppConstants() {}
}
