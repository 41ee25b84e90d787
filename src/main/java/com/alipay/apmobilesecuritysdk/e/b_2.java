package com.alipay.apmobilesecuritysdk.e;

/** Three-field token record saved by {@link a_2}. */
public final class b_2 {
    private final String a;
    private final String b;
    private final String c;

    public b_2(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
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
}
