package com.rendavio.rodlopoa;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/** The full-screen video's events, reported as RewardAdCallback reports a reward video's. */
final class FullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final FullScreenAdListener outer;

    FullScreenVideoListener(FullScreenAdListener listener) {
        this.outer = listener;
    }

    private void result(int code) {
        if (outer.callback != null) {
            outer.callback.result(code);
        }
    }

    @Override
    public void onAdShow() {
        String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEvent(outer.adManager, outer.activity, outer.codeId, type, outer.flag, 1);
        result(1);
    }

    @Override
    public void onAdVideoBarClick() {
        if (!outer.clicked) {
            outer.clicked = true;
            String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            AdManager.reportAdEvent(outer.adManager, outer.activity, outer.codeId, type, outer.flag, 4);
            result(4);
        }
    }

    @Override
    public void onAdClose() {
        result(2);
    }

    @Override
    public void onVideoComplete() {
        String type = StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
        AdManager.reportAdEvent(outer.adManager, outer.activity, outer.codeId, type, outer.flag, 5);
        result(5);
    }

    @Override
    public void onSkippedVideo() {
    }
}
