package com.xiaomi.ad.common.util;

/** Stand-in for the mediation SDK's time units: {@code a} is one second in milliseconds. */
public final class j {
    public static final int a = 1000;

    private j() {}
}
