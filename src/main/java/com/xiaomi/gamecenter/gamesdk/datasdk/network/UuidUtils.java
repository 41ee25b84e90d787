/*
 * Produces random version-4 UUID strings from java.util.UUID, in the standard 36-character
 * hyphenated form.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.network;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;

public class UuidUtils {
    private static final String DEFAULT_VALUE = StringDecoder.decode("");

    private UuidUtils() {
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
