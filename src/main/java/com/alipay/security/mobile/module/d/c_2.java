package com.alipay.security.mobile.module.d;

/** Runs the log upload of {@link b_2} off the caller's thread. */
final class c_2 implements Runnable {
    private final b_2 a;

    c_2(b_2 owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        try {
            a.a();
        } catch (Exception e) {
            d_2.a(e);
        }
    }
}
