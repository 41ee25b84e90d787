package com.alipay.security.mobile.module.c;

/** Reads a config value kept as a system property (see SecureStorage.writeValue). */
public final class f {
    public static String a(String key) {
        return System.getProperty(key);
    }
}
