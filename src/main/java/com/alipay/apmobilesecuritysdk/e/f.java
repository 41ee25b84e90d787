package com.alipay.apmobilesecuritysdk.e;

/** Five-field record loaded by {@link e_2}. */
public final class f {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;

    public final void a(String value) {
        a = value;
    }

    public final void b(String value) {
        b = value;
    }

    public final void c(String value) {
        c = value;
    }

    public final void d(String value) {
        d = value;
    }

    public final void e(String value) {
        e = value;
    }
}
