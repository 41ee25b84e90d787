package com.alipay.apmobilesecuritysdk.c;

/** Error log of the security SDK: hands the error to the module's log file. */
public final class a_2 {
    public static void a(Throwable th) {
        com.alipay.security.mobile.module.d.d_2.a(th);
    }
}
