package com.bytedance.sdk.openadsdk.j.g;

import app.archive.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a stream to its end as UTF-8 text and closes it. */
public final class a_2 {
    private a_2() {}

    public static String a(InputStream in) throws IOException {
        return in == null ? null : new String(StreamUtils.readAllBytes(in), StandardCharsets.UTF_8);
    }
}
