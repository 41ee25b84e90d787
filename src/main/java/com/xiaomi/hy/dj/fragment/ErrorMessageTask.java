package com.xiaomi.hy.dj.fragment;

import android.widget.Toast;

/** Shows a pay error and offers the retry panel. */
final class ErrorMessageTask implements Runnable {
    private final HyAlipayFragment fragment;
    private final String message;

    ErrorMessageTask(HyAlipayFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.hideLoading();
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        fragment.showFallbackPanel();
    }
}
