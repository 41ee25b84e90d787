package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import com.bytedance.sdk.openadsdk.utils.HashUtils;

import java.io.IOException;
import java.io.InputStream;

/** Checks a downloaded package against the md5 the update server gave for it. */
public final class FileMd5Checker {
    private FileMd5Checker() {}

    public static void check(InputStream in, String md5) throws IOException {
        String hex = HashUtils.hash(in);
        if (!hex.equalsIgnoreCase(md5)) {
            throw new IOException("md5 " + hex + " is not " + md5);
        }
    }
}
