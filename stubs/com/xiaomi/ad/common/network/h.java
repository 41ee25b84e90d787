package com.xiaomi.ad.common.network;

/** Stand-in for the mediation SDK's URL builder: the URL it is given is used as it is. */
public final class h {
    private h() {}

    public static String a(String url) {
        return url;
    }
}
