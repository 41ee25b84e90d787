package com.xiaomi.hy.dj.fragment;

import android.view.KeyEvent;
import android.view.View;

/** The pay-type panel's Back key: leaves the payment unpaid. */
final class BackKeyListener implements View.OnKeyListener {
    private final HyAlipayFragment fragment;

    BackKeyListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.finishWithCode(802);
        }
        return true;
    }
}
