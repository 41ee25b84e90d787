package com.rendavio.rodlopoa;

/** The device's processor count, for sizing the thread pools. */
public final class CpuInfo {
    private CpuInfo() {}

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
