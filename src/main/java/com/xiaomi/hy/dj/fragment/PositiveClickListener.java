package com.xiaomi.hy.dj.fragment;

import android.content.DialogInterface;

/** The retry dialog's yes, after the payment app returned: asks the pay server for the order's state. */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    private final HyAlipayFragment fragment;

    PositiveClickListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearLaunchFlag();
        fragment.showLoading();
        fragment.presenter.queryOrder(fragment.payInfo.getUid());
    }
}
