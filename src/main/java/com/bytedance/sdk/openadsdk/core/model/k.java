package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

/** An ad image: its URL, width and height. */
public class k {
    public String a;
    public int b;
    public int c;

    public String a() {
        return a;
    }

    public int b() {
        return b;
    }

    public int c() {
        return c;
    }

    /** Usable: it has a URL and a size. */
    public boolean d() {
        return !TextUtils.isEmpty(a) && b > 0 && c > 0;
    }
}
