package com.xiaomi.hy.dj.fragment;

import android.app.Activity;

import com.xiaomi.hy.dj.log.Logger2;

/** Hands the pay server's pay data (a URI) for a pay type to the payment app, from the UI thread. */
final class PaymentTask implements Runnable {
    private final HyAlipayFragment fragment;
    private final String payData;
    private final String payType;

    PaymentTask(HyAlipayFragment fragment, String payData, String payType) {
        this.fragment = fragment;
        this.payData = payData;
        this.payType = payType;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Logger2.log(HyAlipayFragment.TAG, payType);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.launchAlipayUri(payData);
            }
        });
    }
}
