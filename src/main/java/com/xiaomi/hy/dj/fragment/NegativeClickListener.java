package com.xiaomi.hy.dj.fragment;

import android.content.DialogInterface;

/** The retry dialog's no: leaves the payment unpaid. */
final class NegativeClickListener implements DialogInterface.OnClickListener {
    private final HyAlipayFragment fragment;

    NegativeClickListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearLaunchFlag();
        fragment.finishWithCode(802);
    }
}
