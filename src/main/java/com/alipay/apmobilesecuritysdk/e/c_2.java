package com.alipay.apmobilesecuritysdk.e;

/** Five-field token record saved by {@link d_2}. */
public final class c_2 {
    private final String a;
    private final String b;
    private final String c;
    private final String d;
    private final String e;

    public c_2(String a, String b, String c, String d, String e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public final String a() {
        return a;
    }

    public final String b() {
        return b;
    }

    public final String c() {
        return c;
    }

    public final String d() {
        return d;
    }

    public final String e() {
        return e;
    }
}
