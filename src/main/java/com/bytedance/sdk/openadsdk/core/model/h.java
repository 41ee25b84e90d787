package com.bytedance.sdk.openadsdk.core.model;

/** The ad's render settings (eight switches and sizes) that l reads and writes into its JSON. */
public class h {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;

    public int a() {
        return a;
    }

    public int b() {
        return b;
    }

    public int c() {
        return c;
    }

    public int d() {
        return d;
    }

    public int e() {
        return e;
    }

    public int f() {
        return f;
    }

    public int g() {
        return g;
    }

    public int h() {
        return h;
    }
}
