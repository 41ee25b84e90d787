/*
 * Holds fixed SDK settings: decoded key, channel and server strings, a debug switch set to false,
 * and a retry limit of eight.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk;

import com.rendavio.rodlopoa.StringDecoder;

public final class SdkConstants {
    public static final String APP_ID_KEY = StringDecoder.decode("");
    public static final String APP_SECRET_KEY = StringDecoder.decode("");
    public static final String CHANNEL_KEY = StringDecoder.decode("");
    public static final boolean DEBUG = false;
    public static final int MAX_RETRY_COUNT = 8;
    public static final String SERVER_URL = StringDecoder.decode("");
}
